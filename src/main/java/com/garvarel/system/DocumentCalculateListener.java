/*
 * Keeps the frame it was built with and hands it to the static calculateDocument on each action.
 * The event is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Run to DocumentListFrame.calculateDocument.
 */
final class DocumentCalculateListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentCalculateListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.calculateDocument(this.owner);
   }
}
