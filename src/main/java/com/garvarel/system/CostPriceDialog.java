/*
 * Shows a modal dialog that lists products with their cost prices, lets the user type a new price
 * for each, and puts each product's stored cost history on its own tab. The constructor keeps the
 * given product-to-price map, builds the Affected Products tab and one history tab per product,
 * and then shows itself. Because the dialog is modal, the constructor returns only after the
 * dialog is disposed. CostPriceContinueListener fills updatedPrices from the table, and callers
 * read the result through getUpdatedPrices.
 */
package com.garvarel.system;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * This is the Cost Price page. It displays the calculated costs derived by the
 * system.
 */
public final class CostPriceDialog extends javax.swing.JDialog {

	/**
	 * The input map from product id to BigDecimal cost. Its iteration order sets both the row
	 * order and the tab order.
	 */
	private java.util.LinkedHashMap costPrices;
	/**
	 * Package-private so that CostPriceContinueListener can put the parsed new prices into it. The
	 * window listener disposes the dialog without writing to it.
	 */
	java.util.LinkedHashMap updatedPrices;
	// <editor-fold defaultstate="collapsed" desc="My Variable Declarations">
	private javax.swing.JTabbedPane tabs;
	/**
	 * Package-private so that the continue listener can read its rows.
	 */
	javax.swing.JTable productTable;
	private javax.swing.JPanel productPanel;
	private javax.swing.JButton continueButton;
	private javax.swing.JScrollPane productScroll;
	//</editor-fold>

	public CostPriceDialog(java.util.LinkedHashMap costPrices) {
		initComponents();
		JournalDao.bindEscapeToClose(this);
		this.setTitle("Cost Price");
		this.costPrices = costPrices;
		// Created before the dialog is shown, so the map already exists when the continue listener
		// writes to it.
		this.updatedPrices = new LinkedHashMap();
		// Only column 2, the formatted Cost Price, gets this renderer.
		JournalDao.setMonospaceRightRenderer(productTable, 2);
		loadProductTables();
		// The dialog is modal, so this call blocks until the dialog is disposed, and
		// getUpdatedPrices is read only after the constructor returns.
		setVisible(true);
	}

	/**
	 * Returns the live map, not a copy, and it is empty unless Continue was confirmed.
	 */
	public java.util.LinkedHashMap getUpdatedPrices() {
		return updatedPrices;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		tabs = new javax.swing.JTabbedPane();
		productPanel = new javax.swing.JPanel();
		continueButton = new javax.swing.JButton();
		productScroll = new javax.swing.JScrollPane();
		productTable = new javax.swing.JTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(800, 540));
		setModal(true);
		addWindowListener(new CostPriceWindowListener(this));

		continueButton.setMnemonic('C');
		continueButton.setText("Continue");
		continueButton.addActionListener(new CostPriceContinueListener(this));

		productTable.setModel(new CostPriceTableModel(
			new Object [][] {

			},
			new String [] {
				"ID", "Product", "Cost Price", "New Price"
			}
		));
		productTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		productTable.getTableHeader().setReorderingAllowed(false);
		productScroll.setViewportView(productTable);

		javax.swing.GroupLayout productPanelLayout = new javax.swing.GroupLayout(productPanel);
		productPanel.setLayout(productPanelLayout);
		productPanelLayout.setHorizontalGroup(
			productPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(productPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(productPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(productPanelLayout.createSequentialGroup()
						.addComponent(continueButton)
						.addGap(0, 0, Short.MAX_VALUE))
					.addComponent(productScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE))
				.addContainerGap())
		);
		productPanelLayout.setVerticalGroup(
			productPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, productPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(productScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(continueButton)
				.addContainerGap())
		);

		// Stays at index 0, and the product tabs added by loadProductTables follow it.
		tabs.addTab("Affected Products", productPanel);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(tabs)
				.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(tabs)
				.addGap(24, 24, 24))
		);

		setSize(new java.awt.Dimension(810, 570));
		setLocationRelativeTo(null);
	}// </editor-fold>//GEN-END:initComponents

	//<editor-fold defaultstate="collapsed" desc="My Methods">
	private void loadProductTables() {
		// Adds one summary row and one history tab for each entry of costPrices. Tabs are appended
		// and never removed here, so the method runs once per dialog.
		DefaultTableModel model = (DefaultTableModel) productTable.getModel();
		JournalDao.clearTable(productTable);
		for (long productId : (Set<Long>) costPrices.keySet()) {
			Vector v = new Vector();
			String productName = JournalDao.getProductName(productId);
			v.add(productId);
			v.add(productName);
			// Both price columns come from the same map value. Column 2 holds the formatted price,
			// and column 3 holds a plain two-decimal string that the user edits and the continue
			// listener parses back, e.g. 12.5 becomes "12.50".
			v.add(JournalDao.formatMoney(JournalDao.nullToZero((BigDecimal) costPrices.get(productId)), true));
			v.add(JournalDao.nullToZero((BigDecimal) costPrices.get(productId)).setScale(2).toString());
			model.addRow(v);
			// Each product gets its own table and model, so no two histories share rows.
			JTable newTable = new JTable();
			newTable.setModel(new CostPriceDetailTableModel(new Object[][]{
			},
				new String[]{
					"Date", "Purchase Order", "Delivery", "Quantity", "Previous Stock Quantity", "Previous Cost", "Stock Quantity", "Cost"
				}));
			newTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			newTable.getTableHeader().setReorderingAllowed(false);
			JScrollPane newScroll = new JScrollPane(newTable);
			// For example, product 42 named Bolt gets the tab title "42-Bolt".
			String tabTitle = String.format("%d-%s", productId, productName);
			tabs.addTab(tabTitle, newScroll);
			JournalDao.setMonospaceRightRenderer(newTable, 1);
			JournalDao.setMonospaceRightRenderer(newTable, 2);
			JournalDao.setMonospaceRightRenderer(newTable, 3);
			JournalDao.setMonospaceRightRenderer(newTable, 4);
			JournalDao.setMonospaceRightRenderer(newTable, 5);
			JournalDao.setMonospaceRightRenderer(newTable, 6);
			JournalDao.setMonospaceRightRenderer(newTable, 7);
			JournalDao.clearTable(newTable);
			DefaultTableModel tm = (DefaultTableModel) newTable.getModel();
			String sql = "select * from product_cost where product_id=? order by id asc";
			// A failure is reported and the loop moves on to the next product, which leaves this
			// tab with whatever rows were already read.
			try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
				ps.setLong(1, productId);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						Vector w = new Vector();
						w.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
						w.add(rs.getLong("order_id"));
						w.add(rs.getLong("delivery_order_id"));
						w.add(rs.getLong("quantity"));
						w.add(rs.getLong("old_stock"));
						w.add(JournalDao.formatMoney(rs.getBigDecimal("old_cost"), true));
						w.add(rs.getLong("new_stock"));
						w.add(JournalDao.formatMoney(rs.getBigDecimal("new_cost"), true));
						tm.addRow(w);
					}
				} catch (SQLException ex) {
					JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
				}
			} catch (SQLException ex) {
				JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
			}
		}
	}
	//</editor-fold>

}
