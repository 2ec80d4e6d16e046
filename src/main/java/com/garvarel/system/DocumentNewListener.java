/*
 * Binds one DocumentListFrame to an action source, so every event, whatever its details, triggers
 * that frame's new-document routine once.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates New to DocumentListFrame.newDocument.
 */
final class DocumentNewListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentNewListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.newDocument(this.owner);
   }
}
