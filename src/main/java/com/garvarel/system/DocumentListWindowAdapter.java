/*
 * Calls a static DocumentListFrame helper for each of three window events, passing the frame given
 * at construction.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards open, closing and closed events to DocumentListFrame. Activation is not handled.
 */
final class DocumentListWindowAdapter extends WindowAdapter {
   private DocumentListFrame owner;

   DocumentListWindowAdapter(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void windowOpened(WindowEvent evt) {
      DocumentListFrame.focusSearchField(this.owner);
   }

   @Override
   public final void windowClosing(WindowEvent evt) {
      // Only confirmClose is called here, so whether the window actually closes is left to that
      // method.
      DocumentListFrame.confirmClose(this.owner);
   }

   @Override
   public final void windowClosed(WindowEvent evt) {
      // windowClosed fires only after the window is disposed, so the layout is saved once per
      // close.
      DocumentListFrame.saveLayout(this.owner);
   }
}
