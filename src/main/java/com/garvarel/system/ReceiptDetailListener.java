package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates New to DocumentListFrame.access$2600.
 */
final class ReceiptDetailListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptDetailListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$2600(this.owner);
   }
}
