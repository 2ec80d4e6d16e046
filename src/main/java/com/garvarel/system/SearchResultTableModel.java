/*
 * Table model for the product search results that keeps all seven columns read-only.
 * isCellEditable indexes the flag array by column, so its length must equal the column count.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class SearchResultTableModel extends DefaultTableModel 
{

    private boolean [] editableColumns = {false,false,false,false,false,false,false};
    
    SearchResultTableModel(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }
    
    @Override
    public final boolean isCellEditable(int row, int column) {
        return editableColumns[column];
    }
    
}
