package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model for the order line columns: id, name, quantity, price, subtotal, user, discount
 * and discount total, plus the reference user in the sales order lines. Both arrays are indexed by
 * column, so a new column needs an entry in each.
 */
final class OrderSummaryTableModel extends DefaultTableModel {
	private Class[] columnClasses = new Class[] { Long.class, String.class, Integer.class,
			String.class, String.class, String.class, String.class, String.class, String.class };
	private boolean[] editableFlags = new boolean[] { false, false, false, false,
			false, false, false, false, false };

	OrderSummaryTableModel(Object[][] data, Object[] columns) {
		super(data, columns);
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return editableFlags[columnIndex];
	}
}
