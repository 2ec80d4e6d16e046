package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Void to DocumentListFrame.handleVoid.
 */
final class ReceiptVoidListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptVoidListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.handleVoid(this.owner);
   }
}
