package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Edit to DocumentListFrame.access$2700.
 */
final class ReceiptExportListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptExportListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$2700(this.owner);
   }
}
