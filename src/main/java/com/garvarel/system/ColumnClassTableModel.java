/*
 * Table model with a fixed type for each column: String for columns 0 and 1, Boolean for 2 and 3,
 * so a JTable shows the last two as check boxes.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ColumnClassTableModel extends DefaultTableModel {

    private Class[] columnClasses = {String.class, String.class, Boolean.class, Boolean.class};

    ColumnClassTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        // Only indexes 0 to 3 are covered, because the array holds four entries; any wider model
        // needs the array extended.
        return this.columnClasses[columnIndex];
    }
}
