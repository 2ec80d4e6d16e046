/*
 * Asks before the IncomeCategoryDialog window closes. The dialog is disposed only when
 * confirmCloseDialog returns 0; any other answer leaves it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class IncomeCategoryCloseListener extends WindowAdapter {
  private IncomeCategoryDialog dialog;

  IncomeCategoryCloseListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void windowClosing(WindowEvent evt) {
    if (JournalDao.confirmCloseDialog(dialog) == 0) {
      dialog.dispose();
    }
  }
}
