/*
 * Table model for the journal grid: eight columns, the first typed as Long so JTable picks its
 * number renderer, the rest String, and no cell editable.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class JournalTableModel extends DefaultTableModel {
   /**
    * Both arrays are indexed by column and line up with the eight header names the frame passes
    * in; a column index above 7 throws ArrayIndexOutOfBoundsException.
    */
   private Class[] columnClasses = new Class[]{Long.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
   private boolean[] editableColumns = new boolean[]{false, false, false, false, false, false, false, false};

   JournalTableModel(Object[][] data, Object[] names) {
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
