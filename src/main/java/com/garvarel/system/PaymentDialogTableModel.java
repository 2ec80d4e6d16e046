/*
 * Table model for the payment grid: six columns, typed Long, Object, String, String, Object and
 * String, none of them editable, so rows can be selected but not changed in place. Both arrays are
 * indexed by column number alone, so a seventh column would throw ArrayIndexOutOfBoundsException.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class PaymentDialogTableModel extends DefaultTableModel {

	private Class[] columnClasses = new Class[] { Long.class, Object.class, 
			String.class, String.class, Object.class, String.class };
	private boolean[] editableFlags = new boolean[] { false, false, false, false, false, false };

	PaymentDialogTableModel(Object[][] data, Object[] columns) {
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
