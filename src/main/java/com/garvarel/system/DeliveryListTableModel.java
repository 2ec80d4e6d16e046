/*
 * Supplies a read-only table model whose declared column classes (Long, String, Integer) let
 * JTable pick a renderer for each column type.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class DeliveryListTableModel extends DefaultTableModel {
	
	private Class[] columnClasses = new Class[] {Long.class, String.class, Integer.class};
    private boolean[] editableFlags = new boolean[] {false, false, false};

    DeliveryListTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    /**
     * Both lookups index three-element arrays by column, so a column index of 3 or more throws
     * ArrayIndexOutOfBoundsException; the model must keep exactly three columns.
     */
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return editableFlags[columnIndex];
    }
    
}
