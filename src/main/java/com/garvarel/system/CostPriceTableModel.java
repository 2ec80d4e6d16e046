/*
 * Table model for the affected products list, where only the New Price column at index 3 can be
 * edited.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CostPriceTableModel extends DefaultTableModel {

    /**
     * New Price is typed as String, which matches the cast to String in the continue listener.
     */
    private Class[] columnClasses = new Class[]{
        Long.class, String.class, String.class, String.class
    };
    private boolean[] editableColumns = new boolean[]{
        false, false, false, true
    };

    CostPriceTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editableColumns[columnIndex];
    }
}
