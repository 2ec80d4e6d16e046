/*
 * Two-column table model for the description editor. Both columns report String as their class, so
 * JTable uses its default text renderer and editor, and only column 1, the values, can be edited.
 * An index other than 0 or 1 throws ArrayIndexOutOfBoundsException.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class MoreDetailTableModel extends DefaultTableModel
{
    private Class[] columnClasses = new Class[] {
        String.class, String.class
    };
    private boolean[] columnEditables = new boolean[] {
        false, true
    };

    MoreDetailTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return this.columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return this.columnEditables[column];
    }
}
