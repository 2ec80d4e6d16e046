/*
 * Table model for the kit components list in ProductKitMovesDialog: every cell is read-only, and
 * each column class comes from a fixed per-column array.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class KitMovesItemsTableModel extends DefaultTableModel {
    /**
     * Indexed directly by column number, with four entries to match the four column headers the
     * dialog sets.
     */
    private Class[] columnClasses = new Class[]{Object.class, Object.class, Object.class, Integer.class};
    private boolean[] cellEditable = new boolean[]{false, false, false, false};

    KitMovesItemsTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return this.columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return this.cellEditable[columnIndex];
    }
}
