/*
 * Builds a modal dialog where the user picks a period type and a start and end date, then opens an
 * income statement or a balance sheet for that range. The listener classes read the
 * package-private fields directly: each report button first calls updateSelection, which copies
 * the combo and picker values into periodKey, startDate, endDate and endDateValue, and then looks
 * in reportCache for a viewer already built. Closing goes through AccountReportsCloseListener, and
 * picking a start date copies it into the end picker.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.Date;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

public final class AccountReportsDialog extends JDialog {

	/**
	 * Only used to fill idLabel; a value of zero or less shows "No account selected" instead of a
	 * number.
	 */
	private long accountId = 0L;
	
	JButton balanceSheetButton, incomeStatementButton;
	
	/**
	 * Filled by updateSelection from the pickers; a null here makes both report listeners return
	 * without opening anything.
	 */
	Date startDate = null;
	Date endDate = null;
	/**
	 * Holds the day after endDate, produced by JournalDao.nextDay.
	 */
	Date endDateValue = null;
	/**
	 * Stays empty until updateSelection runs, and an empty key makes the report listeners return
	 * early.
	 */
	String periodKey = "";

	/**
	 * Report viewers keyed by Long, 1L for the income statement and 2L for the balance sheet in
	 * the listeners; it is passed to each HtmlViewerDialog. Once an entry exists for a key, the
	 * listener shows it without building the report from the current dates again.
	 */
	HashMap reportCache = null;
	JXDatePicker startDatePicker, endDatePicker;
	
	private JLabel idLabel;
	private JComboBox periodCombo;		
	private JSeparator separator;

	public AccountReportsDialog(JFrame parent, long accountId) {
		super(parent, true);
		idLabel = new JLabel();
		periodCombo = new JComboBox<>();
		startDatePicker = new JXDatePicker();
		endDatePicker = new JXDatePicker();
		separator = new JSeparator();
		incomeStatementButton = new JButton();
		balanceSheetButton = new JButton();

		// The default close does nothing so AccountReportsCloseListener can ask for confirmation
		// before disposing.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setMinimumSize(new Dimension(480, 200));
		this.setModal(true);
		this.setResizable(false);
		this.addWindowListener(new AccountReportsCloseListener(this));

		idLabel.setText("ID");
		periodCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Created Date" }));
		startDatePicker.addActionListener(new StartDateChangeListener(this));
		
		incomeStatementButton.setMnemonic('I');
		incomeStatementButton.setText("Income Statement");
		incomeStatementButton.addActionListener(new IncomeStatementListener(this));
	
		balanceSheetButton.setMnemonic('B');
		balanceSheetButton.setText("Balance Sheet");
		balanceSheetButton.addActionListener(new BalanceSheetListener(this));
		
		// Horizontal: 24-pixel margins, both buttons fixed at 300 wide with a stretchable gap
		// between them, and the combo and two pickers sharing one row.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup().addComponent(incomeStatementButton, javax.swing.GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 52, Short.MAX_VALUE).addComponent(balanceSheetButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
						.addComponent(separator, GroupLayout.Alignment.TRAILING).addComponent(idLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(periodCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(startDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(endDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGap(24, 24, 24)));
		// Vertical: label, then combo and pickers on one baseline, a separator fixed at 10 tall,
		// then both buttons on one baseline, with a bottom gap of at least 267.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24).addComponent(idLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(periodCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(endDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(incomeStatementButton).addComponent(balanceSheetButton)).addContainerGap(267, Short.MAX_VALUE)));

		this.setSize(new Dimension(710, 430));
		this.setLocationRelativeTo(null);
		this.accountId = accountId;
		this.reportCache = new HashMap<>();
		this.setTitle("Account Reports");
		JournalDao.bindEscapeToClose(this);
		
		JournalDao.setupEditableDatePicker(startDatePicker);
		JournalDao.setupEditableDatePicker(endDatePicker);
		startDatePicker.setDate(new java.util.Date());
		endDatePicker.setDate(new java.util.Date());
		if (this.accountId > 0L) this.idLabel.setText(Long.toString(this.accountId));
		else this.idLabel.setText("No account selected");
		// Both buttons are governed by the same PrivilegeRegistry.report2 entry.
		JournalDao.setPrivilegeButton(PrivilegeRegistry.report2, incomeStatementButton);
		JournalDao.setPrivilegeButton(PrivilegeRegistry.report2, balanceSheetButton);
		// The dialog is modal, so this call blocks until it is hidden or disposed, and the
		// constructor returns only after that.
		this.setVisible(true);
	}

	/**
	 * Must run before the report listeners check the fields. endDateValue is reassigned only when
	 * endDate is non-null, so after the end date is cleared it keeps its previous value, and the
	 * listeners' endDate null check is what stops the report.
	 */
	final void updateSelection() {
		// getItemAt returns null for index -1 when nothing is selected; the result passes through
		// nullToEmpty before spacesToUnderscores.
		this.periodKey = JournalDao.nullToEmpty((String)this.periodCombo.getItemAt(this.periodCombo.getSelectedIndex()));
		this.periodKey = JournalDao.spacesToUnderscores(periodKey);
		this.startDate = JournalDao.getPickerDate(this.startDatePicker);
		this.endDate = JournalDao.getPickerDate(this.endDatePicker);
		if (this.endDate != null) this.endDateValue = JournalDao.nextDay(this.endDate);
	}
}
