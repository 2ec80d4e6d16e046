/*
 * Adds the product selected in the search table to the kit table when Add is pressed. It builds a
 * row of id, name and spinner quantity and hands it to JournalDao.addOrIncrementRow together with
 * the id and quantity.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class AddProductActionListener implements ActionListener {

   private ProductKitDialog owner;
    
   AddProductActionListener(ProductKitDialog owner){
       this.owner= owner;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e) {
   // With no selection, getSelectedRow returns -1 and the click does nothing.
   if ((owner.productTable.getSelectedRow() >= 0)) {
                    final long id= JournalDao.getSelectedId(owner.productTable);
                    final var name= JournalDao.cellText(owner.productTable, 1);
                    final var quantity= (int)owner.quantitySpinner.getValue();

                    // The id, name, quantity order matches the kit table's columns, and
                    // SaveKitActionListener reads columns 0 and 2 from it.
                    final var row = new Vector<>();
                    row.add(id);
                    row.add(name);
                    row.add(quantity);

                    JournalDao.addOrIncrementRow(owner.kitTable, id, quantity, row);
                }
            }
   
}
