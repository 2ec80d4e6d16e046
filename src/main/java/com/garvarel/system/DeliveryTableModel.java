package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class DeliveryTableModel extends DefaultTableModel {

    /**
     * One entry per column, in header order. Expired is Object because its cell can hold null, an
     * empty string or a java.sql.Date.
     */
    private Class[] columnClasses = new Class[]{
        Long.class,     // id
        Long.class,     // product_id
        String.class,   // name
        Integer.class,  // quantity
        Integer.class,  // delivered quantity
        Integer.class,  // proposed quantity
        Integer.class,  // delivery quantity
        String.class,   // batch
        Object.class // expired date
    };

    /**
     * No cell is editable; to-deliver, batch and expired change only through Update.
     */
    private boolean[] editableFlags = new boolean[]{
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    };

    /**
     * Constructor
     *
     * @param rows başlangıç satırları
     * @param columnValues sütun başlıkları
     */
    DeliveryTableModel(Object[][] rows, Object[] columnValues) {
        super(rows, columnValues);
    }

    @Override
    public final Class getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return editableFlags[columnIndex];
    }
}
