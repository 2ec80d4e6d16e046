package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Detail to DocumentListFrame.handleDetail.
 */
final class ReceiptDetailListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptDetailListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.handleDetail(this.owner);
   }
}
