/*
 * Listener that prints the owning frame's journal table through JournalDao.printTable, reading
 * owner.journalTable at each click rather than at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the journal table under the module title.
 */
final class ThirdPartyPaymentPrintListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   ThirdPartyPaymentPrintListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      JournalDao.printTable(this.owner.journalTable, "Payment (Third Party)");
   }
}
