/*
 * Holds its frame and passes it to the static exportTable on every action. The event object is
 * ignored.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Export to DocumentListFrame.exportTable.
 */
final class DocumentExportListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentExportListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.exportTable(this.owner);
   }
}
