/*
 * Keeps the frame given at construction and, on every action, passes it to the static print
 * routine without reading the event's contents.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates Print to DocumentListFrame.printTable.
 */
final class DocumentPrintListener implements ActionListener {
   private DocumentListFrame owner;

   DocumentPrintListener(DocumentListFrame owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
      DocumentListFrame.printTable(this.owner);
   }
}
