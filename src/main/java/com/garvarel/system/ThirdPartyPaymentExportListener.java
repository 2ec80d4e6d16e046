/*
 * Opens a table view of the frame's journal table titled "Payment (Third Party)" on each action;
 * the event is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThirdPartyPaymentExportListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   ThirdPartyPaymentExportListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      JournalDao.showTableView(this.owner.journalTable, "Payment (Third Party)");
   }
}
