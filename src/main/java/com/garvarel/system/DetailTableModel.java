/*
 * Read-only table model for rows of exactly eight columns. The first column is reported as Long
 * and the rest as String, and no cell can be edited. Both arrays are indexed by column, so a model
 * with more than eight headers would throw when a later column is queried.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class DetailTableModel extends DefaultTableModel {

    DetailTableModel(Object data[][], Object[] headers) {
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
	    String.class, String.class, String.class, String.class,
	    String.class };
    private boolean[] columnEditable = { false, false, false, false, false,
	    false, false, false };

}
