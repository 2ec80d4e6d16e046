/*
 * Modal dialog for correcting one product's stock count. It shows the product id, a spinner preset
 * to the stock from getStockQuantity, and a note field. The constructor stores the table, the id
 * and the starting stock in package-private fields. On Save, StockAdjustSaveListener compares the
 * spinner with currentStock. The final setVisible(true) blocks until the dialog is disposed.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

public final class StockAdjustDialog extends JDialog {

	/**
	 * Table whose row for this product gets the new quantity in column 6 after a committed save.
	 */
	JTable table;

	/**
	 * Stock read when the dialog opened. The save listener subtracts the spinner value from it to
	 * get the change.
	 */
	int currentStock = 0;
	long productId = 0;

	/**
	 * Shows the id as text, and the save listener parses the id back from this label for its
	 * insert.
	 */
	JLabel idValueLabel;
	private JLabel noteLabel;
	JTextField noteField;
	private JLabel quantityLabel;
	JSpinner quantitySpinner;
	JButton saveButton;

	public StockAdjustDialog(final long id, final JTable table) {
		super();

		this.idValueLabel = new JLabel();
		this.quantityLabel = new JLabel();
		this.noteLabel = new JLabel();
		this.noteField = new JTextField();
		this.saveButton = new JButton();
		this.quantitySpinner = new JSpinner();

		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setMinimumSize(new Dimension(480, 200));
		// Made modal before the final setVisible so that call blocks until the dialog closes.
		this.setModal(true);
		this.setResizable(false);
		this.addWindowListener(new StockAdjustCloseAdapter(this));

		// Temporary text, replaced by the product id near the end of the constructor.
		this.idValueLabel.setText("ID");

		this.quantityLabel.setDisplayedMnemonic('Q');
		this.quantityLabel.setFont(this.quantityLabel.getFont().deriveFont(this.quantityLabel.getFont().getStyle() | Font.BOLD));
		this.quantityLabel.setLabelFor(this.quantitySpinner);
		this.quantityLabel.setText("Quantity*");

		// Because of setLabelFor, the o mnemonic focuses noteField, and Q on the quantity label
		// focuses the spinner.
		this.noteLabel.setDisplayedMnemonic('o');
		this.noteLabel.setLabelFor(this.noteField);
		this.noteLabel.setText("Note");

		this.saveButton.setMnemonic('S');
		this.saveButton.setText("Save");
		this.saveButton.addActionListener(new StockAdjustSaveListener(this));

		// Integer spinner starting at 0 with no upper bound and a step of 1. Its values are
		// Integer objects, which is what the save listener's cast relies on.
		this.quantitySpinner.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Horizontal: a label column, a 66-pixel gap, then Save, the note field and the spinner,
		// which has a preferred width of 295, with 24-pixel margins.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.quantityLabel)
										.addComponent(this.idValueLabel)
										.addComponent(this.noteLabel))
								.addGap(66, 66, 66)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(this.saveButton)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(this.noteField, GroupLayout.Alignment.LEADING)
												.addComponent(this.quantitySpinner, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)))
								.addGap(24, 24, 24))
		);
		// Vertical order: the id, the quantity row, the note row, an 18-pixel gap and Save, with a
		// stretchable bottom gap of at least 30.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addComponent(this.idValueLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.quantityLabel)
										.addComponent(this.quantitySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.noteLabel)
										.addComponent(this.noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(18, 18, 18)
								.addComponent(this.saveButton)
								.addContainerGap(30, Short.MAX_VALUE)
						)
		);
		// Not packed, so this fixed 490 by 230 size applies.
		this.setSize(new Dimension(490, 230));
		this.setLocationRelativeTo(null);

		JournalDao.bindEscapeToClose(this);

		this.table = table;
		this.productId = id;
		this.setTitle("Stock Adjustment");
		this.idValueLabel.setText(Long.toString(id));
		// The spinner starts at exactly this value, so saving without changing it gives a change
		// of zero.
		this.currentStock = JournalDao.getStockQuantity(id);
		this.quantitySpinner.setValue(this.currentStock);
		// The dialog is modal, so the constructor returns only after the dialog is disposed.
		this.setVisible(true);
	}
}
