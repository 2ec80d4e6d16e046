/*
 * Table model for the check-up list that reports a fixed class for each column and makes every
 * cell read-only.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CheckUpListTableModel extends DefaultTableModel {

  /**
   * Indexed by column; both arrays hold six entries, so any column index of 6 or more throws.
   */
  private Class[] columnTypes = new Class[] { Long.class, String.class, String.class, String.class, String.class,
      String.class };
  private boolean[] editable = new boolean[] { false, false, false, false, false, false };

  CheckUpListTableModel(Object[][] data, Object[] columnNames) {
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
