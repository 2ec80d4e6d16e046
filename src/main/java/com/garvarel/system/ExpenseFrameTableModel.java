/*
 * Table model for the expense table: column 0 reports Long, the other six report String, and no
 * cell is editable. Both arrays are indexed by column, so an index outside 0 to 6 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ExpenseFrameTableModel extends DefaultTableModel {
    private Class[] columnClasses = new Class[]{
        java.lang.Long.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
    };
    private boolean[] columnEditable = new boolean[]{false, false, false, false, false, false, false};

    ExpenseFrameTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnEditable[columnIndex];
    }
}
