/*
 * Table model for the journal table. It reports Long for the first column and String for the rest,
 * and refuses edits to every cell.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class AccountEntryTableModel extends DefaultTableModel {
    /**
     * Both arrays have one entry per column; a column index past the seventh throws.
     */
    private Class[] columnClasses = {java.lang.Long.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class};
    private boolean[] columnEditable = {false, false, false, false, false, false, false};

    AccountEntryTableModel(Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnEditable[columnIndex];
    }
}
