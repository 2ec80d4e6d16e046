/*
 * Keeps the frame it was built with and hands it to the static toggleSearchField on each action.
 * The event object is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the All toggle to DocumentListFrame.toggleSearchField.
 */
final class DocumentAllToggleListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentAllToggleListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.toggleSearchField(this.owner);
   }
}
