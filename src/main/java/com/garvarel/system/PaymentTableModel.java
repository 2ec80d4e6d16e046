/*
 * Gives the Add Payment table fixed column types and makes only the tick-box column editable, by
 * looking each column index up in two parallel arrays.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class PaymentTableModel extends DefaultTableModel
{
    
    /**
     * The Boolean type lets JTable show column 5 as a check box, which AddPaymentDialog unboxes to
     * boolean; column 0 holds the Long group ID.
     */
    private Class[] columnTypes = new Class [] {
            java.lang.Long.class,
            java.lang.String.class,
            java.lang.String.class,
            java.lang.String.class,
            java.lang.String.class,
            java.lang.Boolean.class
        };
    /**
     * rowIndex is ignored, so every row's tick box can be changed and no other cell can.
     */
    private boolean[] editableColumns = new boolean [] {
            false, false, false, false, false, true
        };

    PaymentTableModel(final Object[][] rows,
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
