/*
 * Table model with two columns: a read-only item column of plain objects and an editable Boolean
 * column, which JTable draws and edits as a checkbox.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class PrivilegeTableModel extends DefaultTableModel {

	private Class[] columnTypes = new Class[] { Object.class, Boolean.class };

	private boolean[] editableColumns = new boolean[] { false, true };

	PrivilegeTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		return columnTypes[columnIndex];
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return editableColumns[columnIndex];
	}
}
