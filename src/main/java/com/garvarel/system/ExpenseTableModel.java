/*
 * Table model for the expense list. Its five columns report Long for the id and String for the
 * rest, and every cell refuses edits, so rows change only through the form.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ExpenseTableModel extends DefaultTableModel {

    private Class[] columnClasses = {Long.class, String.class, String.class, String.class, String.class};
    private boolean[] editable = {false, false, false, false, false};

    ExpenseTableModel(Object[][] objects, Object[] objects1) {
        super(objects, objects1);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return editable[column];
    }
}
