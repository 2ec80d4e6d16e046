/*
 * Four-column table model in which only column 2 accepts edits. Column 0 is typed Object and
 * columns 1 to 3 String, and JTable picks its default renderers and editors from these classes.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ReportTableModel extends DefaultTableModel {
    
    private Class[] columnClasses;
    
    private boolean[] columnEditable = new boolean[] {
        false, false, true, false
    };
    
    ReportTableModel(Object[][] data, Object[] columns) {
        super(data, columns);
        columnClasses = new Class[] {
            Object.class, String.class, String.class, String.class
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
