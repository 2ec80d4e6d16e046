package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a table view of the journal for export, under the module title.
 */
final class ExportListener2 implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   ExportListener2(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      JournalDao.showTableView(this.owner.journalTable, "Payment (Third Party)");
   }
}
