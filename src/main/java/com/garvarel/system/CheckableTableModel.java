/*
 * Table model with four columns of fixed classes (Boolean, String, Boolean, String). JTable draws
 * the two Boolean columns as check boxes, and only the first column can be edited.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CheckableTableModel extends DefaultTableModel {

	private Class[] columnClasses = {Boolean.class, String.class, Boolean.class, String.class};
	private boolean[] editableColumns = {true, false, false, false};

	CheckableTableModel(final Object[][] data, final Object[] names) {
		super(data, names);
	}

	@Override
	public final Class getColumnClass(final int column) {
		// A column index outside 0 to 3 throws ArrayIndexOutOfBoundsException, so the model only
		// works with four column names.
		return this.columnClasses[column];
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		return this.editableColumns[column];
	}
}
