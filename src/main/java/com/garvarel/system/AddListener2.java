/*
 * Handles the Add button of the third-party payment frame. It checks a row limit that applies only
 * when no licensee is set, opens the add-payment dialog, and when an id comes back it reruns the
 * frame's search and scrolls to that id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddListener2 implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   AddListener2(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      // without a licensee, adding is blocked once the table holds more than 10 rows
      boolean showDataLimit = true;
      if (!JournalDao.getLicensee().isEmpty()) {
         showDataLimit = false;
      } else {
         // With no licensee, a table of 10 rows still allows adding, while 11 rows show the
         // registration message instead.
         if (this.owner.journalTable.getRowCount() <= 10) {
            showDataLimit = false;
         }

         if (showDataLimit) {
            JournalDao.showInformation(this.owner, JournalDao.getRegistrationMessage());
         }
      }

      if (!showDataLimit) {
         long id = new AddPaymentDialog().getPaymentId();
         // An id of -1 or lower skips the refresh. The row index is looked up only after search()
         // has rebuilt the table.
         if (id > -1L) {
            this.owner.search();
            if (this.owner.journalTable.getRowCount() > 0) {
               int newIndex = JournalDao.findRowById(this.owner.journalTable, id);
               JournalDao.scrollToRow(this.owner.journalTable, newIndex);
            }
         }
      }
   }
}
