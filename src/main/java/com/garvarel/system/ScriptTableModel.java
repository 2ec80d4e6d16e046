/*
 * Table model for the script results: each of the seven columns reports a fixed class, in the same
 * order as the header set in ScriptManager, and every column is marked not editable, so no cell
 * can be edited.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ScriptTableModel extends DefaultTableModel {

    private Class[] columnClasses = new Class[] {
        Long.class,
        String.class,
        String.class,
        String.class,
        String.class,
        Integer.class,
        Boolean.class
    };
    private boolean[] editableColumns = new boolean[] {
        false,
        false,
        false,
        false,
        false,
        false,
        false
    };

    ScriptTableModel(Object[][] data, Object[] names) {
        super(data, names);
    }

    @Override
    public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
}
