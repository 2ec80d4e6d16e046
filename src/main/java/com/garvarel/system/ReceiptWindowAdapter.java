package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards open, closing and closed events to DocumentListFrame. Activation is not handled.
 */
final class ReceiptWindowAdapter extends WindowAdapter {
   private DocumentListFrame owner;

   ReceiptWindowAdapter(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void windowOpened(WindowEvent evt) {
      DocumentListFrame.access$2100(this.owner);
   }

   @Override
   public final void windowClosing(WindowEvent evt) {
      DocumentListFrame.access$2200(this.owner);
   }

   @Override
   public final void windowClosed(WindowEvent evt) {
      DocumentListFrame.access$2300(this.owner);
   }
}
