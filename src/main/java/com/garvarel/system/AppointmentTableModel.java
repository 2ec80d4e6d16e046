/*
 * Table model for the appointment list: columns 0 and 1 report Long, the other six report String,
 * and no cell can be edited in place.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class AppointmentTableModel extends DefaultTableModel {

    private Class[] columnClasses = new Class[]{
        Long.class, Long.class, String.class, String.class, String.class, String.class, String.class, String.class
    };

    private boolean[] cellEditable = new boolean[]{
        false, false, false, false, false, false, false, false
    };

    AppointmentTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        // Both lookups index eight-entry arrays, so a column index above 7 throws
        // ArrayIndexOutOfBoundsException.
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return cellEditable[columnIndex];
    }

}
