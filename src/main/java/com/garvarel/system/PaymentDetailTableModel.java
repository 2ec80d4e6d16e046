/*
 * Gives the payment detail table fixed column types and makes every cell read-only, by looking
 * each column index up in two parallel arrays.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class PaymentDetailTableModel extends DefaultTableModel {
    
    /**
     * Holds one class per column. Long for the group ID lets JTable use its number renderer, and
     * the rest are Strings. An index past the fifth column throws ArrayIndexOutOfBoundsException.
     */
    private Class[] columnTypes = new Class [] {
            java.lang.Long.class,
            java.lang.String.class,
            java.lang.String.class,
            java.lang.String.class,
            java.lang.String.class
        };
    private boolean[] editableColumns = new boolean [] {
            false, false, false, false, false
        };

    PaymentDetailTableModel(final Object[][] rows,
                            final Object[] columnNames)
    {
        super(rows, columnNames);
    }

    @Override
    public final Class getColumnClass(final int columnIndex) {
        return columnTypes[columnIndex];
    }

    @Override
    public final boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return editableColumns[columnIndex];
    }
}
