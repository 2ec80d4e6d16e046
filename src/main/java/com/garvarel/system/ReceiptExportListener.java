package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Export to DocumentListFrame.handleExport.
 */
final class ReceiptExportListener implements ActionListener {
   private DocumentListFrame owner;

   ReceiptExportListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.handleExport(this.owner);
   }
}
