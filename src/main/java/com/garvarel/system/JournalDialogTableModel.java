/*
 * Gives the journal table eight read-only columns, with each column's class and editability looked
 * up by index in fixed arrays.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

/** Table model with 8 columns: id, reference, date, description, account, debit, credit, account type. */
final class JournalDialogTableModel extends DefaultTableModel {
    private Class[] columnTypes = new Class[]{Long.class, Long.class, String.class, String.class, String.class, String.class, String.class, String.class};
    /**
     * All false, so no cell can be edited; both arrays need one entry per column, or lookups past
     * the end throw ArrayIndexOutOfBoundsException.
     */
    private boolean[] cellEditable = new boolean[]{false, false, false, false, false, false, false, false};
    JournalDialogTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    @Override public final Class getColumnClass(int columnIndex) {
        return columnTypes[columnIndex];
    }
    @Override public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return cellEditable[columnIndex];
    }

}
