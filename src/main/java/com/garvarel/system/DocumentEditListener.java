/*
 * Holds its frame and passes it to the static editDocument on every action. The event object is
 * ignored.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Edit to DocumentListFrame.editDocument.
 */
final class DocumentEditListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentEditListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.editDocument(this.owner);
   }
}
