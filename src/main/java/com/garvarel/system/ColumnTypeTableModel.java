/*
 * Table model for the order-line grid that reports a fixed class for each of four columns and
 * refuses edits to every cell, so users can only view and select rows.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ColumnTypeTableModel extends DefaultTableModel {

    private Class[] columnClasses = {Long.class, String.class, Object.class, String.class};
    private boolean[] editableColumns = {false, false, false, false};

    ColumnTypeTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        // Both lookups index fixed four-entry arrays, so the model must keep exactly four columns
        // or out-of-range indexes will throw.
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int row, int columnIndex) {
        return editableColumns[columnIndex];
    }
}
