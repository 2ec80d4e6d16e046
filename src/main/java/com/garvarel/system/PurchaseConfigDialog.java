/*
 * Builds a modal form that maps six purchase categories, CASH, INVENTORY, COST, PAYABLE, RETURN
 * and TAX, to accounts chosen from combos filled from account_account. On opening, each combo is
 * filled by account_type and then preselected with the account id currently stored for its
 * category. Save is handled by PurchaseConfigSaveListener, which reads the package-private combos
 * and writes all six mappings, and the close box goes through PurchaseConfigCloseListener for
 * confirmation.
 */
package com.garvarel.system;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class PurchaseConfigDialog extends JDialog {

	/**
	 * Read directly by PurchaseConfigSaveListener, which turns each selection into an account id
	 * with JournalDao.getSelectedLongId.
	 */
	JComboBox cashCombo, inventoryCombo, costCombo, payableCombo, returnCombo, taxCombo;
	/**
	 * Disabled by the save listener while saving and enabled again only when a save fails.
	 */
	JButton saveButton;
	private JLabel cashLabel, inventoryLabel, costLabel, payableLabel, returnLabel, taxLabel;
	
	/**
	 * Built with no owner window, so setLocationRelativeTo(null) below centres it on the screen.
	 */
	public PurchaseConfigDialog() {
		cashLabel = new JLabel();
		saveButton = new JButton();
		cashCombo = new JComboBox<>();
		inventoryLabel = new JLabel();
		inventoryCombo = new JComboBox<>();
		costLabel = new JLabel();
		costCombo = new JComboBox<>();
		payableLabel = new JLabel();
		payableCombo = new JComboBox<>();
		returnLabel = new JLabel();
		returnCombo = new JComboBox<>();
		taxLabel = new JLabel();
		taxCombo = new JComboBox<>();

		// The default close does nothing so the window listener can ask before disposing.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setMinimumSize(new java.awt.Dimension(560, 450));
		this.setModal(true);
		this.setResizable(false);
		this.addWindowListener(new PurchaseConfigCloseListener(this));

		// Each label gets a mnemonic and, through setLabelFor, passes focus to its combo; the bold
		// font is ORed into the current style, so other style bits are kept.
		cashLabel.setDisplayedMnemonic('C');
		cashLabel.setFont(cashLabel.getFont().deriveFont(cashLabel.getFont().getStyle() | java.awt.Font.BOLD));
		cashLabel.setLabelFor(cashCombo);
		cashLabel.setText("Cash");

		saveButton.setMnemonic('S');
		saveButton.setText("Save");
		saveButton.addActionListener(new PurchaseConfigSaveListener(this));

		inventoryLabel.setDisplayedMnemonic('I');
		inventoryLabel.setFont(inventoryLabel.getFont().deriveFont(inventoryLabel.getFont().getStyle() | java.awt.Font.BOLD));
		inventoryLabel.setLabelFor(inventoryCombo);
		inventoryLabel.setText("Inventory");

		// C is already Cash's mnemonic, so Cost takes O; Account Payable likewise takes A and Tax
		// takes X, keeping all seven keys on the form distinct.
		costLabel.setDisplayedMnemonic('O');
		costLabel.setFont(costLabel.getFont().deriveFont(costLabel.getFont().getStyle() | java.awt.Font.BOLD));
		costLabel.setLabelFor(costCombo);
		costLabel.setText("Cost");

		payableLabel.setDisplayedMnemonic('A');
		payableLabel.setFont(payableLabel.getFont().deriveFont(payableLabel.getFont().getStyle() | java.awt.Font.BOLD));
		payableLabel.setLabelFor(payableCombo);
		payableLabel.setText("Account Payable");

		returnLabel.setDisplayedMnemonic('R');
		returnLabel.setFont(returnLabel.getFont().deriveFont(returnLabel.getFont().getStyle() | java.awt.Font.BOLD));
		returnLabel.setLabelFor(returnCombo);
		returnLabel.setText("Return");

		taxLabel.setDisplayedMnemonic('X');
		taxLabel.setFont(taxLabel.getFont().deriveFont(taxLabel.getFont().getStyle() | java.awt.Font.BOLD));
		taxLabel.setLabelFor(taxCombo);
		taxLabel.setText("Tax");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The horizontal groups pair labels and combos in two blocks that do not match the rows,
		// but they only decide column widths, with a 54-pixel gap and 24-pixel margins; the
		// vertical groups below fix which label shares a baseline with which combo.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(costLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(inventoryLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(payableLabel, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE))
						.addGap(54, 54, 54)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(payableCombo, 0, 302, Short.MAX_VALUE).addComponent(costCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(inventoryCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(cashCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(cashLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(returnLabel, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
							.addComponent(taxLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGap(54, 54, 54)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addComponent(saveButton)
								.addGap(0, 0, Short.MAX_VALUE))
							.addComponent(taxCombo, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(returnCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
				.addGap(24, 24, 24)));
		// Vertical: one baseline row per label and combo in the order cash, inventory, cost,
		// payable, return, tax, each separated by an unrelated gap, then Save after 18 pixels and
		// a bottom gap of at least 150.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cashLabel).addComponent(cashCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(inventoryLabel).addComponent(inventoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(costLabel).addComponent(costCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(payableLabel).addComponent(payableCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(returnLabel).addComponent(returnCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(taxLabel).addComponent(taxCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18).addComponent(saveButton).addContainerGap(150, Short.MAX_VALUE)));

		// Fixed at 570x480, above the 560x450 minimum, and setResizable(false) keeps it there.
		this.setSize(new java.awt.Dimension(570, 480));
		this.setLocationRelativeTo(null);
		JournalDao.bindEscapeToClose(this);
		// Cash, inventory and return are filled with account_type 1 records, payable with type 2,
		// and cost and tax with type 5; the combos must be filled before the selection step below
		// can find their ids.
		JournalDao.fillComboByRecord(cashCombo, "account_account", "account_type", 1, "");
		JournalDao.fillComboByRecord(inventoryCombo, "account_account", "account_type", 1, "");
		JournalDao.fillComboByRecord(costCombo, "account_account", "account_type", 5, "");
		JournalDao.fillComboByRecord(payableCombo, "account_account", "account_type", 2, "");
		JournalDao.fillComboByRecord(returnCombo, "account_account", "account_type", 1, "");
		JournalDao.fillComboByRecord(taxCombo, "account_account", "account_type", 5, "");

		// Each call reads the account stored for one category; PurchaseConfigSaveListener writes
		// the same six keys, so a key renamed in one place must be renamed in the other.
		long selectedValue = JournalDao.getCategory2Account("CASH");
		long selectedValue2 = JournalDao.getCategory2Account("INVENTORY");
		long selectedValue3 = JournalDao.getCategory2Account("COST");
		long selectedValue4 = JournalDao.getCategory2Account("PAYABLE");
		long selectedValue5 = JournalDao.getCategory2Account("RETURN");
		long selectedValue6 = JournalDao.getCategory2Account("TAX");

		// Only ids above zero are selected, so a result of zero or less leaves the combo's default
		// selection from fillComboByRecord.
		if (selectedValue > 0L) JournalDao.selectComboByLongId(cashCombo, selectedValue);
		if (selectedValue2 > 0L) JournalDao.selectComboByLongId(inventoryCombo, selectedValue2);
		if (selectedValue3 > 0L) JournalDao.selectComboByLongId(costCombo, selectedValue3);
		if (selectedValue4 > 0L) JournalDao.selectComboByLongId(payableCombo, selectedValue4);
		if (selectedValue5 > 0L) JournalDao.selectComboByLongId(returnCombo, selectedValue5);
		if (selectedValue6 > 0L) JournalDao.selectComboByLongId(taxCombo, selectedValue6);

		this.setTitle("Purchase Configuration");
		// The dialog is modal, so this call blocks until the form is disposed or hidden, and the
		// constructor returns only afterwards.
		this.setVisible(true);
	}
}
