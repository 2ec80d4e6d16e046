/*
 * Table model for the payment list: six columns whose classes are fixed by index, so the table
 * picks renderers from these types, and every cell is read-only.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class PurchasePaymentTableModel extends DefaultTableModel
{
    //id, created_date, system_user, account, amount, note
    private Class[] types = new Class[]
    {
        Long.class, Object.class, String.class, String.class, Object.class, String.class
    };
    
    private boolean[] canEdit = new boolean[]
    {
        false, false, false, false, false, false
    };
    
    PurchasePaymentTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
    }

    @Override
    public final Class getColumnClass(int columnIndex)
    {
        return types [columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Returns false for every cell, so rows change only through the model, as loadPayments
        // does.
        return canEdit [columnIndex];
    }
}
