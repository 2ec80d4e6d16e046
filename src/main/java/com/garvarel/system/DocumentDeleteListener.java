/*
 * Keeps the frame it was built with and hands it to the static deleteDocument on each action. The
 * event is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Delete to DocumentListFrame.deleteDocument.
 */
final class DocumentDeleteListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentDeleteListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.deleteDocument(this.owner);
   }
}
