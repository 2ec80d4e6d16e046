/*
 * Model behind the user privilege table. Column 0 holds read-only group objects, and column 1 is
 * typed Boolean and editable, so it renders and toggles as a checkbox; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class UserPrivilegeTableModel extends DefaultTableModel {
    
    private Class[] columnClasses;
    
    private boolean[] columnEditable = new boolean[] {
        false, true
    };
    
    UserPrivilegeTableModel(Object[][] data, Object[] columns) {
        super(data, columns);
        columnClasses = new Class[] {
            Object.class, Boolean.class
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
