/*
 * Table model for option rows: column 0 holds read-only option text as String, and column 1 holds
 * a Boolean check box that the user can toggle.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class OptionTableModel extends DefaultTableModel {

	private boolean[] editable = new boolean[] {
			false, true
	};
	private Class[] columnClasses = new Class[] {
			String.class, Boolean.class
	};

	OptionTableModel(Object[][] data, Object[] headings) {
		super(data, headings);
	}
	
	public final Class getColumnClass(int columnIndex) {
		return this.columnClasses[columnIndex];
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return this.editable[columnIndex];
	}
}
