/*
 * Copies the start date into the end-date picker after each start-date change, so a new start date
 * narrows the range to that single day.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateChangeListener implements ActionListener {
   private ThirdPartyPaymentFrame owner;

   DateChangeListener(ThirdPartyPaymentFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      this.owner.toDatePicker.setDate(this.owner.fromDatePicker.getDate());
   }
}
