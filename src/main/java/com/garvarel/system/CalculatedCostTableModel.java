/*
 * Table model for the calculated cost history that gives each column a fixed class and makes every
 * cell read-only.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CalculatedCostTableModel extends DefaultTableModel {

    /**
     * One class per column in header order, returned by getColumnClass. A column index past the
     * eighth throws.
     */
    private Class[] columnClasses = new Class[]{
        String.class, Long.class, Long.class, Integer.class, Integer.class, String.class, Integer.class, String.class
    };
    private boolean[] editableColumns = new boolean[]{
        false, false, false, false, false, false, false, false
    };

    CalculatedCostTableModel(Object[][] data, Object[] columnNames) {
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
