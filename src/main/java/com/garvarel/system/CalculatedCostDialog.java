/*
 * Shows the stored cost history of one product as a read-only table in a dialog that is modal to
 * its owning product detail dialog. The constructor builds the components, records the product id,
 * gives the numeric columns the monospace right renderer and fills the table from that product's
 * product_cost rows in ascending id order. Closing goes through CalculatedCostWindowListener,
 * which asks for confirmation first. The constructor never shows the dialog, so the caller must
 * make it visible.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This is the Calculated Cost page. It displays the calculated costs derived
 * by the system.
 */
public final class CalculatedCostDialog extends javax.swing.JDialog {

	/**
	 * Stays 0 until the constructor assigns it, which happens before loadCostHistory binds it into
	 * the query.
	 */
	private long productId = 0;
	// <editor-fold defaultstate="collapsed" desc="My Variable Declarations">
	private javax.swing.JTable table;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JScrollPane scrollPane;
	//</editor-fold>

	public CalculatedCostDialog(ProductDetailDialog owner, long productId) {
		// Passing true makes the dialog modal, so the owner is blocked while it is open.
		super(owner, true);
		initComponents();
		this.productId = productId;
		JournalDao.bindEscapeToClose(this);
		// Every column except the date column 0 gets the monospace right renderer.
		JournalDao.setMonospaceRightRenderer(table, 1);
		JournalDao.setMonospaceRightRenderer(table, 2);
		JournalDao.setMonospaceRightRenderer(table, 3);
		JournalDao.setMonospaceRightRenderer(table, 4);
		JournalDao.setMonospaceRightRenderer(table, 5);
		JournalDao.setMonospaceRightRenderer(table, 6);
		JournalDao.setMonospaceRightRenderer(table, 7);
		setTitle("Calculated Cost");
		// Re-centres on the owner, overriding the screen centring done at the end of
		// initComponents.
		setLocationRelativeTo(owner);
		loadCostHistory();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		scrollPane = new javax.swing.JScrollPane();
		table = new javax.swing.JTable();
		statusLabel = new javax.swing.JLabel();

		// The window closing event is handled by CalculatedCostWindowListener, which disposes only
		// after confirmation.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(950, 500));
		setModal(true);
		addWindowListener(new CalculatedCostWindowListener(this));

		// The eight headers match the eight entries of the model's class and editable arrays, and
		// loadCostHistory adds each row's values in this same order.
		table.setModel(new CalculatedCostTableModel(
			new Object[][] {
				
			},
			new String [] {
				"Date", "Purchase Order", "Delivery", "Quantity", "Previous Stock Quantity", "Previous Cost", "Stock Quantity", "Cost"
			}
		));
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		scrollPane.setViewportView(table);

		statusLabel.setText(" ");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(statusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 348, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE)
						.addGap(24, 24, 24)))
			)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(scrollPane)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(statusLabel)
				.addGap(24, 24, 24))
		);

		setSize(new java.awt.Dimension(960, 530));
		setLocationRelativeTo(null);
	}// </editor-fold>//GEN-END:initComponents


	//<editor-fold defaultstate="collapsed" desc="My Methods">
	private void loadCostHistory() {
		// Emptied first so that a repeat call replaces the rows instead of appending a second
		// copy.
		JournalDao.clearTable(table);
		String sql = "select * from product_cost where product_id=? order by id asc";
		try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
			ps.setLong(1, productId);
			// The inner catch reports failures while running the query or reading rows, and the
			// outer one reports failures while preparing or binding. Either way the method still
			// goes on to update the row count label.
			try (ResultSet rs = ps.executeQuery()) {
				DefaultTableModel tm = (DefaultTableModel) table.getModel();
				while (rs.next()) {
					// For example, a record with quantity 10, old_stock 5 and new_stock 15 puts
					// those three as Long values into columns 3, 4 and 6, and its two costs as
					// formatted strings into columns 5 and 7.
					Vector v = new Vector();
					v.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
					v.add(rs.getLong("order_id"));
					v.add(rs.getLong("delivery_order_id"));
					v.add(rs.getLong("quantity"));
					v.add(rs.getLong("old_stock"));
					v.add(JournalDao.formatMoney(rs.getBigDecimal("old_cost"), true));
					v.add(rs.getLong("new_stock"));
					v.add(JournalDao.formatMoney(rs.getBigDecimal("new_cost"), true));
					tm.addRow(v);
				}
			} catch (SQLException ex) {
				JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
		}
		// This also runs after an error, so the label counts whatever rows were added before the
		// failure, e.g. three if the fourth row failed.
		JournalDao.updateRowCountLabel(table, statusLabel);
	}
	//</editor-fold>

}
