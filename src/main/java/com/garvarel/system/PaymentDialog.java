/*
 * Non-modal dialog that lists the payments recorded against one sales invoice and lets the user
 * record a new payment or move an existing one to another account. The constructor builds the
 * widgets, registers the dialog in the caller's shared map under the order id and fills labels and
 * combos through JournalDao. It then loads the payment rows and caps the amount spinner at the
 * invoice balance before showing itself. Package-private fields such as paymentTable,
 * accountCombo, amountSpinner and invoiceId are read by the listeners, and
 * CorrectionButtonListener calls reloadPayments after it commits a correction.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

public final class PaymentDialog extends JDialog {

	/**
	 * Stays -1 until the constructor copies the caller's value, after initComponents has already
	 * run.
	 */
	long orderId = -1;
	/**
	 * Key for every query in this dialog and in CorrectionButtonListener. A payment row belongs
	 * here only if its invoice_id equals this value.
	 */
	long invoiceId = -1;
	/**
	 * Map owned by the caller. The constructor adds this dialog to it, so passing null makes the
	 * constructor throw NullPointerException.
	 */
	HashMap openDialogs = null;
	JTable parentTable = null;

	/**
	 * The package-private widgets below are read directly by the listeners in this package. The
	 * private ones are touched only inside this class.
	 */
	JComboBox accountCombo;
	private JLabel accountLabel;
	private JLabel amountLabel;
	JSpinner amountSpinner;
	private JButton correctionButton;
	private JLabel itemCountLabel;
	private JLabel dueTitleLabel;
	private JLabel dueValueLabel;
	private JLabel idLabel;
	private JLabel invoiceTitleLabel;
	private JLabel invoiceValueLabel;
	private JLabel noteValueLabel;
	private JLabel orderIdValueLabel;
	private JLabel noteTitleLabel;
	private JLabel noteTitleValueLabel;
	JTable paymentTable;
	private JLabel paidTitleLabel;
	private JLabel paidValueLabel;
	private JLabel paymentNoteLabel;
	JTextField paymentNoteField;
	private JLabel remainderTitleLabel;
	private JLabel remainderValueLabel;
	JButton saveButton;
	private JScrollPane tableScrollPane;
	private JLabel totalTitleLabel;
	private JLabel totalValueLabel;
	JComboBox systemUserCombo;
	private JLabel systemUserLabel;

	/**
	 * Builds, fills and shows the dialog. The dialog is non-modal and setVisible(true) is the last
	 * step, so the constructor returns as soon as the window appears.
	 */
	public PaymentDialog(SalesOrderFrame frame, 
			long orderId, long contactId, String contactName, 
			HashMap openDialogs, long invoiceId, JTable parentTable) {

		// The false argument makes the dialog non-modal, so the sales order frame stays usable
		// while it is open.
		super(frame, false);

		// Every widget must exist before the steps below write labels, combos and the spinner.
		initComponents();

		this.orderId = orderId;
		this.openDialogs = openDialogs;
		this.invoiceId = invoiceId;
		this.parentTable = parentTable;
		// Registered by order id, not invoice id. PaymentDialogWindowListener and PaymentSaveListener
		// remove this same key.
		this.openDialogs.put(Long.valueOf(orderId), this);

		// The user combo lists distinct system_user values from system_contact and preselects the
		// logged-in user name. It is then disabled, so the user cannot pick another name here.
		JournalDao.fillComboDistinct(systemUserCombo, "system_contact", "system_user");
		JournalDao.selectComboText(systemUserCombo, JournalDao.getUserName());
		systemUserCombo.setEnabled(false);
		
		JournalDao.bindEscapeToClose(this);

		// Only the ID column (0) and the Amount column (4) get JournalDao's monospace
		// right-aligned renderer.
		JournalDao.setMonospaceRightRenderer(paymentTable, 0);
		JournalDao.setMonospaceRightRenderer(paymentTable, 4);

		setTitle("Payment");
		idLabel.setText(JournalDao.contactLabel(contactId));
		orderIdValueLabel.setText(JournalDao.generateSaleOrderNumber(orderId));
		noteValueLabel.setText(contactName);
		noteTitleValueLabel.setText(contactName);
		invoiceValueLabel.setText(JournalDao.generateSaleInvoiceNumber(invoiceId));

		// Rows are loaded before the workflow and balance lookups. Each reload clears the table
		// first, so a later call from CorrectionButtonListener does not duplicate rows.
		reloadPayments();

		String workflow = JournalDao.findString("sale_order", "workflow", orderId);
		// An empty workflow keeps the contact name in noteValueLabel. Any other value replaces it
		// with the looked-up workflow name in bold.
		if (!workflow.equals("")) {
			noteValueLabel.setText(JournalDao.lookupWorkflowName(workflow));
			JournalDao.makeLabelBold(noteValueLabel);
		}
		
		// Fills the account combo from account_account, filtered through JournalDao by
		// account_type and "payment"; CorrectionButtonListener reads the selected id from this
		// combo.
		JournalDao.fillComboWithCodes(accountCombo, 
				"account_account", "account_type", "", "payment");

		// The balance is fetched once and reused for the remainder label, the Save check and the
		// spinner's value and maximum.
		BigDecimal balance = JournalDao.getSaleInvoiceBalance(invoiceId);

		totalValueLabel.setText(JournalDao.formatMoney(
				JournalDao.getSaleInvoiceOrderTotal(invoiceId), true));
		paidValueLabel.setText(JournalDao.formatMoney(
				JournalDao.getSaleInvoicePaid(invoiceId), true));
		remainderValueLabel.setText(JournalDao.formatMoney(balance, true));
		dueValueLabel.setText(JournalDao.formatDate(
				JournalDao.getSaleInvoiceDueDate(invoiceId)));

		// A balance at or below zero, such as 0.00 or -5.00, disables Save, while 120.50 leaves it
		// enabled. compareTo is used because BigDecimal.equals treats 0 and 0.00 as different
		// values.
		if (balance.compareTo(BigDecimal.ZERO) == -1 ||
				balance.compareTo(BigDecimal.ZERO) == 0) {
			saveButton.setEnabled(false);
		}

		// The spinner starts at the full balance as a Double to match its model, so a balance of
		// 120.50 shows as 120.5.
		amountSpinner.setValue(Double.valueOf(balance.doubleValue()));
		SpinnerNumberModel model = (SpinnerNumberModel) amountSpinner.getModel();

		// Capping the maximum at the same balance keeps the spinner from accepting more than is
		// owed: with 120.50 owed, 200 cannot be entered.
		model.setMaximum(Double.valueOf(balance.doubleValue()));
		amountSpinner.setModel(model);

		// Whether the Correction button can be used depends on the correction privilege, applied
		// through JournalDao.
		JournalDao.setPrivilegeButton(PrivilegeRegistry.correction, correctionButton);

		setVisible(true);
	}

	/**
	 * Replaces the table rows with this invoice's payments in ascending id order, one row for each
	 * sale_invoice_payment record. The account name comes from a left join, so a payment whose
	 * account row is missing still appears, with an empty account. An SQL error is shown in a
	 * message box and leaves any rows added before the failure. The item count is refreshed either
	 * way.
	 */
	final void reloadPayments() {
		
		JournalDao.clearTable(paymentTable);
		DefaultTableModel tbm = (DefaultTableModel) paymentTable.getModel();

		String sql = "select a.id, a.created_date, a.system_user, "
				+ "b.name as account, "
				+ "a.amount, a.note from sale_invoice_payment a "
				+ "left join account_account b on a.account_id=b.id "
				+ "where a.invoice_id=? order by a.id asc";

		// Try-with-resources closes both the statement and the result set. The inner catch reports
		// query and read errors, and the outer one reports errors from preparing or binding the
		// statement.
		try (PreparedStatement stmt = JournalDao.prepareStatement(sql)) {
			stmt.setLong(1, invoiceId);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					// Values are added in the order of the six columns of PaymentDialogTableModel.
					// Column 4 holds the amount as formatted text, which CorrectionButtonListener
					// parses back with parseDecimalLocale.
					Vector row = new Vector();
					row.add(Long.valueOf(rs.getLong("id")));
					row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
					row.add(rs.getString("system_user"));
					row.add(rs.getString("account"));
					row.add(JournalDao.formatMoneyPlain(rs.getBigDecimal("amount")));
					row.add(rs.getString("note"));

					tbm.addRow(row);
				}
			} catch (SQLException ex) {
				JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
		}

		// Three payments give "Item: 3", and an invoice with none gives "Item: 0".
		itemCountLabel.setText("Item: " + paymentTable.getRowCount());
	}

	/**
	 * Creates every widget, attaches the window, Save and Correction listeners, and lays them out
	 * with GroupLayout. It runs before the constructor sets the ids, so the listeners read those
	 * fields only later, when events fire.
	 */
	private void initComponents() {
		idLabel = new JLabel();
		tableScrollPane = new JScrollPane();
		paymentTable = new JTable();
		saveButton = new JButton();
		orderIdValueLabel = new JLabel();
		noteValueLabel = new JLabel();
		systemUserLabel = new JLabel();
		systemUserCombo = new JComboBox<Object>();
		noteTitleLabel = new JLabel();
		itemCountLabel = new JLabel();
		noteTitleValueLabel = new JLabel();
		amountSpinner = new JSpinner();
		paymentNoteLabel = new JLabel();
		paymentNoteField = new JTextField();
		amountLabel = new JLabel();
		accountLabel = new JLabel();
		accountCombo = new JComboBox<Object>();
		invoiceTitleLabel = new JLabel();
		invoiceValueLabel = new JLabel();
		totalTitleLabel = new JLabel();
		totalValueLabel = new JLabel();
		paidTitleLabel = new JLabel();
		paidValueLabel = new JLabel();
		remainderTitleLabel = new JLabel();
		remainderValueLabel = new JLabel();
		dueTitleLabel = new JLabel();
		dueValueLabel = new JLabel();
		correctionButton = new JButton();

		// Closing the window does nothing by itself, so it always passes through the confirmation
		// in PaymentDialogWindowListener.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The minimum size and the disabled resizing, together with setSize at the end, keep the
		// window at a fixed 960 by 530.
		setMinimumSize(new Dimension(950, 500));
		setResizable(false);
		// Because of DO_NOTHING_ON_CLOSE, this listener is the only path that closes the window.
		addWindowListener(new PaymentDialogWindowListener(this));
		idLabel.setText("ID");
		// The table starts with no rows and six headers. PaymentDialogTableModel's per-column
		// arrays also have six entries, so the headers and the model must change together.
		paymentTable.setModel(new PaymentDialogTableModel(new Object[][] {

		}, new String[] { "ID", "Date/Time", "User", "Account", "Amount", "Note" }));
		// With single selection, getSelectedRow in CorrectionButtonListener names exactly one
		// payment.
		paymentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fixed column order keeps view and model column positions equal, so index reads such as
		// column 4 always hit Amount.
		paymentTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane.setViewportView(paymentTable);

		saveButton.setMnemonic('S');
		saveButton.setText("Save");
		// Save and Correction each get a listener that holds this dialog and reads its
		// package-private fields when clicked.
		saveButton.addActionListener(new PaymentSaveListener(this));
		orderIdValueLabel.setText("Order ID");
		noteValueLabel.setText("Note");
		systemUserLabel.setDisplayedMnemonic('U');
		// deriveFont with the current style OR BOLD keeps the existing style bits and adds bold.
		// The title labels below use ITALIC the same way.
		systemUserLabel.setFont(systemUserLabel.getFont().deriveFont(systemUserLabel.getFont().getStyle() | Font.BOLD));
		systemUserLabel.setLabelFor(systemUserCombo);
		systemUserLabel.setText("System User");
		noteTitleLabel.setFont(noteTitleLabel.getFont().deriveFont(noteTitleLabel.getFont().getStyle() | Font.ITALIC));
		noteTitleLabel.setText("Note");
		itemCountLabel.setText(" ");
		noteTitleValueLabel.setText("Note");
		// Minimum 0.0, no maximum until the constructor sets the balance, step 1.0. Values must
		// stay Double because PaymentSaveListener casts getValue() to Double.
		amountSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), Double.valueOf(0.0), null, Double.valueOf(1.0)));
		paymentNoteLabel.setDisplayedMnemonic('N');
		paymentNoteLabel.setLabelFor(paymentNoteField);
		paymentNoteLabel.setText("Payment Note");
		amountLabel.setDisplayedMnemonic('A');
		amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getStyle() | Font.BOLD));
		amountLabel.setLabelFor(amountSpinner);
		amountLabel.setText("Amount");
		accountLabel.setDisplayedMnemonic('C');
		accountLabel.setFont(accountLabel.getFont().deriveFont(accountLabel.getFont().getStyle() | Font.BOLD));
		accountLabel.setLabelFor(accountCombo);
		accountLabel.setText("Account");
		invoiceTitleLabel.setFont(invoiceTitleLabel.getFont().deriveFont(invoiceTitleLabel.getFont().getStyle() | Font.ITALIC));
		invoiceTitleLabel.setText("Invoice");
		invoiceValueLabel.setText("Invoice");
		totalTitleLabel.setFont(totalTitleLabel.getFont().deriveFont(totalTitleLabel.getFont().getStyle() | Font.ITALIC));
		totalTitleLabel.setText("Total");
		totalValueLabel.setText("Total");
		paidTitleLabel.setFont(paidTitleLabel.getFont().deriveFont(paidTitleLabel.getFont().getStyle() | Font.ITALIC));
		paidTitleLabel.setText("Paid");
		paidValueLabel.setText("Paid");
		remainderTitleLabel.setFont(remainderTitleLabel.getFont().deriveFont(remainderTitleLabel.getFont().getStyle() | Font.ITALIC));
		remainderTitleLabel.setText("Remainder");
		remainderValueLabel.setText("Remainder");
		dueTitleLabel.setFont(dueTitleLabel.getFont().deriveFont(dueTitleLabel.getFont().getStyle() | Font.ITALIC));
		dueTitleLabel.setText("Due");
		dueValueLabel.setText("Due");
		correctionButton.setText("Correction");
		// The correction listener reads paymentTable and accountCombo, which are both created
		// above, so this wiring can come at the end.
		correctionButton.addActionListener(new CorrectionButtonListener(this));

		// Horizontal layout with a 24 px inset on each side. From top to bottom it holds the
		// invoice, total, paid and remainder pairs (with due under invoice), the id, order and
		// note labels, and the note line. Below them come the table, the item count, and two input
		// rows: amount, account and Correction, then user, payment note and Save.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(24, 24, 24)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(invoiceTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
												.addComponent(dueTitleLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(invoiceValueLabel, GroupLayout.DEFAULT_SIZE, 
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(dueValueLabel, GroupLayout.DEFAULT_SIZE, 
														GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGap(18, 18, 18)
										.addComponent(totalTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(totalValueLabel, GroupLayout.DEFAULT_SIZE, 
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGap(18, 18, 18)
										.addComponent(paidTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(paidValueLabel, GroupLayout.DEFAULT_SIZE, 
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGap(18, 18, 18)
										.addComponent(remainderTitleLabel, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(remainderValueLabel, GroupLayout.DEFAULT_SIZE, 
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGap(88, 88, 88))
								.addGroup(GroupLayout.Alignment.TRAILING, 
										layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addGroup(layout.createSequentialGroup()
														.addComponent(noteTitleLabel)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(noteTitleValueLabel, GroupLayout.DEFAULT_SIZE, 
																GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addGroup(GroupLayout.Alignment.LEADING, 
														layout.createSequentialGroup()
														.addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addGap(18, 18, 18)
														.addComponent(orderIdValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addGap(18, 18, 18)
														.addComponent(noteValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addGap(271, 271, 271))
												.addComponent(tableScrollPane, GroupLayout.Alignment.LEADING)
												.addGroup(layout.createSequentialGroup()
														.addComponent(itemCountLabel, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
														.addGap(711, 711, 711))
												.addGroup(layout.createSequentialGroup()
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
																.addGroup(layout.createSequentialGroup()
																		.addComponent(amountLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(amountSpinner, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
																		.addGap(18, 18, 18)
																		.addComponent(accountLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(accountCombo, GroupLayout.PREFERRED_SIZE, 440, GroupLayout.PREFERRED_SIZE)
																		.addGap(18, 18, Short.MAX_VALUE)
																		.addComponent(correctionButton))
																.addGroup(layout.createSequentialGroup()
																		.addComponent(systemUserLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
																		.addGap(18, 18, 18)
																		.addComponent(paymentNoteLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(paymentNoteField)
																		.addGap(18, 18, 18)
																		.addComponent(saveButton)))
														.addGap(2, 2, 2)))
										.addGap(24, 24, 24)))));
		// The vertical order matches the horizontal groups, with 24 px top and bottom margins. The
		// table is the only row that can stretch, with a preferred height of 233 px.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(24, 24, 24)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(idLabel)
								.addComponent(orderIdValueLabel)
								.addComponent(noteValueLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(noteTitleLabel)
								.addComponent(noteTitleValueLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(invoiceTitleLabel)
								.addComponent(invoiceValueLabel)
								.addComponent(totalTitleLabel)
								.addComponent(totalValueLabel)
								.addComponent(paidTitleLabel)
								.addComponent(paidValueLabel)
								.addComponent(remainderTitleLabel)
								.addComponent(remainderValueLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(dueTitleLabel)
								.addComponent(dueValueLabel))
						.addGap(18, 18, 18)
						.addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(itemCountLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(amountSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(amountLabel)
								.addComponent(accountLabel)
								.addComponent(accountCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(correctionButton))
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(systemUserLabel)
								.addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(saveButton)
								.addComponent(paymentNoteLabel)
								.addComponent(paymentNoteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGap(24, 24, 24)));

		setSize(new Dimension(960, 530));
		// Passing null centers the dialog on the screen rather than over the sales order frame.
		setLocationRelativeTo(null);
	}
}
