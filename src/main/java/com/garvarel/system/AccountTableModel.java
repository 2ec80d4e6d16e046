/*
 * Column types and editability come from two fixed arrays indexed by column, each with one entry
 * for the four-column account list.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model for the account list: id, code, name and type label.
 */
final class AccountTableModel extends DefaultTableModel {

    /**
     * Column 0 is Long so ids sort and render as numbers; every other column is text.
     */
    private Class[] columnClasses = {Long.class, String.class, String.class, String.class};
    private boolean[] editable = {false, false, false, false};

    AccountTableModel(Object[][] objects, Object[] objects1) {
        super(objects, objects1);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return editable[column];
    }
}
