package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

/**
 * This class is the table model for the CategorySelectDialog dialog;
 * only the checkbox column is editable.
 *
 */
final class CategoryTableModel extends DefaultTableModel {

    @SuppressWarnings("rawtypes")
    private Class[] columnClasses = {Object.class, Boolean.class};
    private boolean[] cellEditable = {false, true};

    CategoryTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int column) {
        return (Class) columnClasses[column];
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        // Editability depends only on the column, and the row is ignored.
        return cellEditable[column];
    }
}
