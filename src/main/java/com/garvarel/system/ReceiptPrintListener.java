package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Export to DocumentListFrame.access$3100.
 */
final class ReceiptPrintListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptPrintListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$3100(this.owner);
   }
}
