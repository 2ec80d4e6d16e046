/*
 * Table model for the confirmation tab's seven columns. Only ID is declared Long and no cell is
 * editable; both lookups index arrays by column, so their length must match the column names
 * JournalWindow passes in.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ConfirmationTableModel extends DefaultTableModel {
    private Class[] columnClasses = {String.class, Long.class, String.class, String.class, String.class, String.class, String.class};
    private boolean[] editableColumns = {false, false, false, false, false, false, false};

    ConfirmationTableModel(final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(final int column) {
        return this.columnClasses[column];
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return this.editableColumns[column];
    }
}
