/*
 * Deletes the selected kit-table row when Remove Selected is pressed. With no selection,
 * getSelectedRow returns -1 and nothing happens. The stored kit changes only when Save runs.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class RemoveKitItemActionListener implements ActionListener {

  private ProductKitDialog owner;
    
  RemoveKitItemActionListener(ProductKitDialog owner){
      this.owner= owner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    final int row = owner.kitTable.getSelectedRow();

                if (row >= 0) {
                    final var model = (DefaultTableModel)owner.kitTable.getModel();
                    model.removeRow(row);
                }
                
            }
  
}
