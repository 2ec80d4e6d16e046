package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the All toggle to DocumentListFrame.access$2400.
 */
final class ReceiptVoidListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptVoidListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$2400(this.owner);
   }
}
