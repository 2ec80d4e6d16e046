/*
 * Two-column table model: the second column reports Boolean, so JTable draws it as an editable
 * check box, and the first, typed Object, is read-only. A column index above 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ToggleTableModel extends DefaultTableModel {

	private Class[] columnClasses = {Object.class, Boolean.class};
	private boolean[] editableColumns = {false, true};

	ToggleTableModel(final Object[][] data, final Object[] names) {
		super(data, names);
	}

	@Override
	public final Class getColumnClass(final int column) {
		return this.columnClasses[column];
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		return this.editableColumns[column];
	}
}
