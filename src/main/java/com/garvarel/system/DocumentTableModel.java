/*
 * Backs a table whose column classes and editability come from two fixed arrays indexed by column,
 * so both arrays must grow together with any added column.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only three-column model with a Long first column. A column index above 2 throws.
 */
final class DocumentTableModel extends DefaultTableModel {
   /**
    * With Long as the class of column 0, the table's default renderer and sorter treat ids as
    * numbers rather than text.
    */
   private Class[] columnClasses = new Class[]{Long.class, String.class, String.class};
   private boolean[] editableColumns = new boolean[]{false, false, false};

   DocumentTableModel(Object[][] data, Object[] names) {
      super(data, names);
   }

   @Override
   public final Class getColumnClass(int columnIndex) {
      return this.columnClasses[columnIndex];
   }

   @Override
   public final boolean isCellEditable(int row, int column) {
      return this.editableColumns[column];
   }
}
