package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Print to DocumentListFrame.access$3000.
 */
final class MainWindowActionListenerC implements ActionListener {
   private DocumentListFrame owner;

   MainWindowActionListenerC(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.access$3000(this.owner);
   }
}
