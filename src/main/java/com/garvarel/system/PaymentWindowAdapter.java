/*
 * Reacts to window events of the third-party payment frame: it focuses the search field on open,
 * confirms before closing, saves the layout after closing and refreshes on activation.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PaymentWindowAdapter extends WindowAdapter {
   private ThirdPartyPaymentFrame owner;

   PaymentWindowAdapter(ThirdPartyPaymentFrame window) {
      this.owner = window;
   }

   @Override
   public final void windowOpened(WindowEvent evt) {
      this.owner.searchText.requestFocusInWindow();
   }

   @Override
   public final void windowClosing(WindowEvent evt) {
      // The frame's close operation does nothing, so the window is disposed only here, after the
      // confirm call returns 0. Removing the map entry frees the title key the frame registered
      // under.
      if (JournalDao.confirmCloseModule(this.owner) == 0) {
         this.owner.openWindows.remove("Payment (Third Party)");
         this.owner.dispose();
      }
   }

   @Override
   public final void windowClosed(WindowEvent evt) {
      // windowClosed fires after dispose(), so the timer is stopped and size and column widths are
      // stored under the key the constructor restores from.
      JournalDao.stopTimer(this.owner.refreshTimer);
      JournalDao.saveWindowSize("Payment (Third Party)", this.owner.getSize());
      JournalDao.saveColumnWidths("Payment (Third Party)", this.owner.journalTable);
   }

   @Override
   public final void windowActivated(WindowEvent evt) {
      JournalDao.refreshIfAutomatic(this.owner.journalTable, this.owner.searchButton);
   }
}
