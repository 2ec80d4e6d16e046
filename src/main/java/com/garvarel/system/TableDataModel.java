/*
 * Table model for six read-only columns that reports a fixed class per column (a Long, four
 * Strings, an Integer) so a JTable can choose renderers by type.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class TableDataModel extends DefaultTableModel {
    private Class[] columnClasses = new Class[]{Long.class, String.class, String.class, String.class, String.class, Integer.class};
    private boolean[] cellEditable = new boolean[]{false, false, false, false, false, false};
    
    TableDataModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }
    
    @Override
    public final Class getColumnClass(int col) {
        // Both arrays hold six entries, so a column index of six or more throws
        // ArrayIndexOutOfBoundsException.
        return columnClasses[col];
    }
    
    @Override    
    public final boolean isCellEditable(int row, int col) {
        return cellEditable[col]; 
    }       
}
