/*
 * Table model for the kit table that keeps all three columns read-only. isCellEditable indexes the
 * flag array by column, so its length must match the column count.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class KitItemsTableModel extends DefaultTableModel
{

    private boolean [] editableColumns = {false,false,false};
    
    KitItemsTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
    
    @Override
    public final boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
    
}
