/*
 * Window listener that asks JournalDao for confirmation when the check-up list dialog is closing
 * and disposes the dialog only on a confirmed choice.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CheckUpListWindowListener extends WindowAdapter {

  private CheckUpListDialog owner;

  CheckUpListWindowListener(CheckUpListDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent evt) {
    int choice = JournalDao.confirmCloseDialog(owner);
    // only a confirmed close (0) disposes the dialog
    if (choice != 0) {
      return;
    }
    owner.dispose();
  }

}
