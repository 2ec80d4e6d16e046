/*
 * Runs the frame's search each time the Search button fires; it keeps no state besides its owning
 * frame.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   SearchListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      this.owner.search();
   }
}
