/*
 * Opens the detail dialog for the payment group selected in the frame's table, but shows an error
 * instead when the group is tied to a void.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   DetailListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      int row = this.owner.journalTable.getSelectedRow();
      // Nothing happens when no row is selected, since getSelectedRow then returns -1.
      if (row >= 0) {
         long id = JournalDao.getSelectedId(this.owner.journalTable);
         long reference2Id = JournalDao.getGroupReferenceId(id);
         // A negative reference means this payment was voided by the group whose number is its
         // absolute value, so -42 reports "voided by #42"; a positive one means the selection is
         // itself a void.
         if (reference2Id != 0L) {
            if (reference2Id < 0L) {
               JournalDao.showError(this.owner, "Selected payment has been voided by #" + -reference2Id);
            } else {
               JournalDao.showError(this.owner, "This is a void transaction for #" + reference2Id);
            }
         } else {
            new PaymentDetailDialog(id);
         }
      }
   }
}
