/*
 * Keeps the frame given at construction and runs its search on every action, without reading the
 * event's source or command.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Search to the owner's performSearch.
 */
final class DocumentSearchListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentSearchListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      this.owner.performSearch();
   }
}
