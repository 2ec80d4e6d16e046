/*
 * Abandons the current add or edit by resetting the selected id to 0, blanking the form and
 * disabling the details panel so nothing more can be typed.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
  private IncomeCategoryDialog dialog;

  CancelButtonListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    dialog.selectedId = 0;
    dialog.clearForm();
    JournalDao.setChildrenEnabled(dialog.detailsPanel, false);
  }
}
