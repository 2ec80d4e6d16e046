/*
 * Table model built from given rows and column names whose seven columns all refuse editing; a
 * column index outside 0 to 6 throws ArrayIndexOutOfBoundsException in isCellEditable.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ColumnEditableTableModel extends DefaultTableModel
{
    private boolean[] columnEditables = new boolean[] {
        false, false, false, false, false, false, false
    };

    ColumnEditableTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return columnEditables[column];
    }
}
