/*
 * Read-only three-column table model: no cell is editable. Column 1 is typed Boolean, so JTable
 * draws it between the two String columns as a checkbox the user cannot toggle.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class UserTableModel extends DefaultTableModel {
    
    private Class[] columnClasses;
    
    private boolean[] columnEditable = new boolean[] {
        false, false, false
    };
    
    UserTableModel(Object[][] data, Object[] columns) {
        super(data, columns);
        columnClasses = new Class[] {
            String.class, Boolean.class, String.class
        };
    }
    
    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses [columnIndex];
    }
    
    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnEditable [columnIndex];
    }
}
