/*
 * Shows a modal form for a manual journal entry (category, amount and an optional description) and
 * posts it through JournalDao as one debit/credit pair. The constructor builds the form, fills the
 * category box from "account_manual" and then shows the dialog. Because the dialog is modal,
 * setVisible blocks until the dialog is disposed, so a caller can read getSavedEntryId once the
 * constructor returns. The save button and the window-closing event are handled by listener
 * objects that are handed this dialog. onSaveActionPerformed and onWindowClosing are left
 * package-private for such callers.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public final class AddJournalEntryDialog extends JDialog {

    /**
     * Creates new form AddJournalEntryDialog
     */
    public AddJournalEntryDialog() {
	initComponents();
	JournalDao.bindEscapeToClose(this);
	this.setTitle("Add Manual Journal Entry");
	// The categories must be loaded before setVisible, and setVisible must stay the last
	// statement. On a modal dialog it blocks until the dialog closes, so anything placed after it
	// would only run once the user is done.
	JournalDao.fillComboByNameLong(categoryBox, "account_manual", "");
	this.setVisible(true);
    }

    private void initComponents() {
	categoryLabel = new JLabel();
	descriptionLabel = new JLabel();
	descriptionField = new JTextField();
	saveButton = new JButton();
	categoryBox = new JComboBox<>();
	amountLabel = new JLabel();
	amountField = new JFormattedTextField();

	// Swing itself never closes this dialog; it only goes away through dispose, for example in
	// onWindowClosing after the user confirms.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	setMinimumSize(new Dimension(480, 210));
	setModal(true);
	setResizable(false);
	addWindowListener(new CloseWindowAdapter(this));

	categoryLabel.setDisplayedMnemonic('C');
	categoryLabel.setFont(
		categoryLabel.getFont().deriveFont(
			categoryLabel.getFont().getStyle() | Font.BOLD));
	categoryLabel.setLabelFor(categoryBox);
	categoryLabel.setText("Category*");

	descriptionLabel.setDisplayedMnemonic('D');
	descriptionLabel.setLabelFor(descriptionField);
	descriptionLabel.setText("Description");

	saveButton.setMnemonic('S');
	saveButton.setText("Save");
	saveButton.addActionListener(new CopyDateListener(this));

	amountLabel.setDisplayedMnemonic('A');
	amountLabel.setFont(
		amountLabel.getFont().deriveFont(
			amountLabel.getFont().getStyle() | Font.BOLD));
	amountLabel.setLabelFor(amountField);
	amountLabel.setText("Amount*");

	// The formatter only shapes what the field accepts. On save the raw text is still read with
	// getText and parsed by parseDecimalLocale.
	amountField.setFormatterFactory(
		new DefaultFormatterFactory(new NumberFormatter()));

	GroupLayout layout = new GroupLayout(getContentPane());
	getContentPane().setLayout(layout);

	layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout
			.createSequentialGroup().addGap(24, 24, 24)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(categoryLabel).addComponent(
					descriptionLabel)
				.addComponent(amountLabel))
			.addGap(66, 66, 66)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(amountField)
				.addGroup(
					layout.createSequentialGroup()
						.addComponent(saveButton)
						.addGap(0, 0, Short.MAX_VALUE))
				.addComponent(descriptionField,
					GroupLayout.DEFAULT_SIZE, 286,
					Short.MAX_VALUE)
				.addComponent(categoryBox,
					0,
					GroupLayout.DEFAULT_SIZE,
					Short.MAX_VALUE))
			.addGap(24, 24, 24)));

	layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(layout
			.createSequentialGroup().addGap(24, 24, 24)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(categoryLabel)
				.addComponent(categoryBox,
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(amountLabel)
				.addComponent(amountField,
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			.addGroup(layout
				.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(descriptionLabel)
				.addComponent(descriptionField,
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE))
			.addGap(18, 18, 18).addComponent(saveButton)));

	// The fixed 490x240 size sits above the 480x210 minimum set earlier. Passing null to
	// setLocationRelativeTo centres the dialog on the screen.
	setSize(new Dimension(490, 240));
	setLocationRelativeTo(null);
    }

    /**
     * Returns -1 until a post has run. After that it holds the id the post returned, which is
     * stored even when the post reports an error message.
     */
    public final long getSavedEntryId() {
	return savedEntryId;
    }

    /**
     * Only a result of 0 from confirmCloseDialog closes the dialog; any other answer leaves it
     * open with its input intact.
     */
    final void onWindowClosing() {
	if (JournalDao.confirmCloseDialog(this) == 0) {
	    dispose();
	}
    }

    /**
     * Runs only when confirmContinue returns 0. The steps are: validate the fields, resolve both
     * accounts from the category, post once, report the outcome, then close.
     */
    final void onSaveActionPerformed() {
	if (JournalDao.confirmContinue(this) == 0) {
	    long categoryId = JournalDao.getSelectedLongId(categoryBox);
	    BigDecimal amount;
	    // amounts below one and a missing category are rejected
	    if ((amount = JournalDao.parseDecimalLocale(amountField.getText().trim()))
		    .compareTo(BigDecimal.ONE) == -1 || categoryId == 0L) {
		// For example, "0.50" compares to one as -1 and is refused, while "1.00" compares as 0 and
		// passes. The dialog stays open so the fields can be corrected.
		JournalDao.showFillFieldsError(this);
		return;
	    }
	    // Both accounts come from the chosen category. If either id is below 1, the method stops
	    // without a message, with nothing posted and the dialog still open.
	    long debitAccountId = JournalDao.getManualDebitAccount(categoryId);
	    long creditAccountId = JournalDao.getManualCreditAccount(categoryId);
	    if (debitAccountId < 1L || creditAccountId < 1L) {
		return;
	    }
	    // Disabling the button before posting stops a second click from posting the entry twice.
	    // The button is never re-enabled because the dialog is disposed just after.
	    saveButton.setEnabled(false);
	    NamedItem result;
	    // The returned NamedItem carries an error message as its name, empty on success, and the
	    // new entry id as its id. The arguments are passed as debit account, amount, trimmed
	    // description, category, credit account and a trailing 0L.
	    String message = (result = JournalDao.postEntry99(debitAccountId,
		    amount, descriptionField.getText().trim(), categoryId,
		    creditAccountId, 0L)).getName();
	    savedEntryId = result.getId();
	    if (!message.isEmpty()) {
		JournalDao.showError(this, message);
	    } else {
		JournalDao.showInformation(this, "Data saved successfully");
	    }
	    // Reached after both the error and the success message, so a failed post also closes the
	    // dialog.
	    dispose();
	}
    }

    /**
     * -1 means no post has run yet.
     */
    long savedEntryId = -1;

    private JLabel amountLabel;
    JFormattedTextField amountField;
    JComboBox categoryBox;
    private JLabel categoryLabel;
    private JLabel descriptionLabel;
    JTextField descriptionField;
    JButton saveButton;
}
