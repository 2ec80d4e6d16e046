/*
 * Table model whose column 0 holds read-only Objects and column 1 editable Booleans, which JTable
 * draws as checkboxes; both lookups index two-element arrays, so any other column index throws.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class BooleanColumnTableModel extends DefaultTableModel {

	private Class[] columnClasses = {Object.class, java.lang.Boolean.class};
	private boolean[] editableColumns = {false,true};
	
	BooleanColumnTableModel(Object[][] data, Object[] columns) {
		super(data, columns);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public final Class getColumnClass(int i) {
		return columnClasses[i];
	}
	
	@Override
	public final boolean isCellEditable(int row, int col) {
		return editableColumns[col];
	}
}
