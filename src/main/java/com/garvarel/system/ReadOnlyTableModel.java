/*
 * Keeps a table model's cells from being edited: isCellEditable looks the column up in a
 * seven-entry array that is all false.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ReadOnlyTableModel
extends DefaultTableModel {
    private boolean[] editableColumns = new boolean[]{false, false, false, false, false, false, false};

    ReadOnlyTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return this.editableColumns[column];
    }
}
