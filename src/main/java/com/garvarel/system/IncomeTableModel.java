/*
 * Table model for the income list that reports a fixed class per column and makes every cell
 * read-only, so rows change only through the dialog's form.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class IncomeTableModel extends DefaultTableModel {
  private Class[] columnTypes = new Class[] {
      Long.class,
      String.class,
      String.class,
      String.class,
      String.class,
      String.class
  };
  private boolean[] cellEditable = new boolean [] {
    false,
    false,
    false,
    false,
    false,
    false
  };

  IncomeTableModel(Object[][] rows, Object[] cols) {
    super(rows, cols);
  }

  @Override
  public final Class getColumnClass(int colIndex) {
    // Both arrays hold six entries, one per header, so any other column index throws
    // ArrayIndexOutOfBoundsException.
    return columnTypes[colIndex];
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int colIndex) {
    return cellEditable[colIndex];
  }
}
