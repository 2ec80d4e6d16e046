/*
 * Table model with five columns, a Long id followed by four strings, where no cell can be edited
 * in place.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ConfigTableModel extends DefaultTableModel {

    private Class[] columnClasses = {
        Long.class, String.class, String.class, String.class, String.class
    };

    private boolean[] cellEditableFlags = {
        false, false, false, false, false
    };

    ConfigTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    @Override
    public Class getColumnClass(int colIndex) {
        // The index is used directly, so a sixth column would throw ArrayIndexOutOfBoundsException
        // unless both arrays grow with it.
        return columnClasses[colIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return cellEditableFlags[colIndex];
    }
}
