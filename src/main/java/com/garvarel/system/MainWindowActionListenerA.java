package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Delete to DocumentListFrame.access$2800.
 */
final class MainWindowActionListenerA implements ActionListener {
   private DocumentListFrame owner;

   MainWindowActionListenerA(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$2800(this.owner);
   }
}
