/*
 * Saves the kit table as the kit's stored contents in one transaction. It deletes every
 * product_kit row for kitProductId, inserts one row per table row, then commits, confirms and
 * closes the dialog. Any SQL failure rolls back, shows the error and re-enables Save so the user
 * can try again.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

final class SaveKitActionListener implements ActionListener {

   private ProductKitDialog owner;
    
   SaveKitActionListener(ProductKitDialog owner){
       this.owner= owner;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e) {
   
    // Replace the kit's items: delete the stored rows, then insert the table's rows
    final var query= "delete from product_kit where kit_product_id=?";
    // Save stays disabled while the statements run; each failure path turns it back on, and on
    // success the dialog is disposed instead.
    owner.saveButton.setEnabled(false);
    
    // With autocommit off, the delete and the inserts form one unit, so a failed insert rolls back
    // the delete as well.
    JournalDao.setAutoCommit(false);
    try(var ps= JournalDao.prepareStatement(query)){
        ps.setLong(1, owner.kitProductId);
        
        // executeUpdate returns the number of deleted rows, which is zero or more. The inserts
        // therefore run even for a kit with no stored rows, and an empty table saves an empty kit.
        if(ps.executeUpdate() >= 0){
        
            final var model = (DefaultTableModel)owner.kitTable.getModel();
            for (int a = 0; a < model.getRowCount(); a++) {
                final String addQuery = "insert into product_kit(kit_product_id, source_product_id, quantity) "
                        + "values(?, ?, ?)";
                        
                try( var addPs= JournalDao.prepareStatement(addQuery)){
                            addPs.setLong(1, owner.kitProductId);
                            // The casts expect a Long in column 0 and an Integer in column 2, the
                            // types that loadKitItems and AddProductActionListener put there.
                            addPs.setLong(2, (Long)model.getValueAt(a, 0));
                            addPs.setInt(3, (Integer)model.getValueAt(a, 2));
                            addPs.executeUpdate();
                        } catch (SQLException ex) {
                            JournalDao.rollbackTransaction();
                            JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
                            owner.saveButton.setEnabled(true);
                            return;
                        }
                    }
                    
                    // The commit comes only after every row has been inserted; the first failing
                    // insert returns before this point, after rolling back.
                    JournalDao.commitTransaction();
                    JournalDao.showInformation(owner, "Data saved successfully");
                    owner.dispose();
        }
    }catch(SQLException ex){
        JournalDao.rollbackTransaction();
        JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
        owner.saveButton.setEnabled(true);
    }
            }
   }
