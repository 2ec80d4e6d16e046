/*
 * Read-only table model for rows of exactly six columns. The first column is reported as Long and
 * the other five as String. Both arrays are indexed by column, so a seventh header would make the
 * lookups throw.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class SummaryTableModel extends DefaultTableModel {

    SummaryTableModel(Object data[][], Object[] headers) {
	super(data, headers);
    }

    @Override
    public final Class getColumnClass(int i) {
	return columnTypes[i];
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
	return columnEditable[col];
    }

    private Class[] columnTypes = { Long.class, String.class, String.class,
	    String.class, String.class, String.class };
    private boolean[] columnEditable = { false, false, false, false, false,
	    false };

}
