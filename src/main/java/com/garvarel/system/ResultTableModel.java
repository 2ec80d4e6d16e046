/*
 * Read-only table model with nine columns whose classes are fixed per index; columns 3 and 4
 * report Object, so the table renders them generically.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class ResultTableModel extends DefaultTableModel {

  /**
   * Both arrays hold nine entries, indexes 0 to 8, and must keep the length of the column count
   * passed in.
   */
  private Class[] columnTypes = new Class[] { Long.class, Long.class, String.class, Object.class, Object.class,
      String.class, Long.class, Integer.class, String.class };
  private boolean[] editable = new boolean[] { false, false, false, false, false, false, false, false, false };

  ResultTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
  }

  @Override
  public final Class getColumnClass(int columnIndex) {
    return columnTypes[columnIndex];
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex) {
    return editable[columnIndex];
  }

}
