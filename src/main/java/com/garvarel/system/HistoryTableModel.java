/*
 * Table model for the history tab's six columns. ID and Group ID are declared Long to match the
 * getLong values loadHistory puts there, and no cell is editable. The arrays are indexed by
 * column, so their length must match the column names.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class HistoryTableModel extends DefaultTableModel {
    private Class[] columnClasses = {Long.class, String.class, String.class, String.class, Long.class, String.class};
    private boolean[] editableColumns = {false, false, false, false, false, false};

    HistoryTableModel(final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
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
