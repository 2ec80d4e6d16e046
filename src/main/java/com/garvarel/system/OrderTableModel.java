/*
 * Table model with nine fixed column classes and no editable cells. Both lookup methods index
 * their arrays by column number alone, so a model built with more than nine columns throws
 * ArrayIndexOutOfBoundsException for the extra ones.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class OrderTableModel extends DefaultTableModel {

	/**
	 * Column 0 and column 1 are typed Long so the table can sort and render them as numbers. The
	 * other columns are typed as text or generic objects.
	 */
	private Class[] columnClasses = new Class[] { Long.class, Long.class, String.class, 
			Object.class, Object.class, String.class, String.class, String.class, String.class };
	private boolean[] editableFlags = new boolean[] { false, false, false, false, 
			false, false, false, false, false };

	OrderTableModel(Object[][] data, Object[] columns) {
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
