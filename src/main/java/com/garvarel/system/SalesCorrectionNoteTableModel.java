package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class SalesCorrectionNoteTableModel extends DefaultTableModel {
	
	/**
	 * Both arrays hold six entries, one per column, so the headings passed in must match that
	 * count.
	 */
	private Class[] columnClasses = {
			Long.class, String.class, Object.class, String.class, String.class, String.class
	};

	/**
	 * Every cell is read-only.
	 */
	private boolean[] editable = {
			false, false, false, false, false, false
	};

	SalesCorrectionNoteTableModel(Object[][] myData, Object[] myHeadings) {
		super(myData, myHeadings);
	}

	public final Class getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return editable[columnIndex];
	}
}
