package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Run to DocumentListFrame.access$2900.
 */
final class MainWindowActionListenerB implements ActionListener {
   private DocumentListFrame owner;

   MainWindowActionListenerB(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$2900(this.owner);
   }
}
