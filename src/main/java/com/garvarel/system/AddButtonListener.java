/*
 * Puts the income category dialog into new-record mode by resetting the selected id to 0, blanking
 * and enabling the details form, and titling it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddButtonListener implements ActionListener {
  private IncomeCategoryDialog dialog;

  AddButtonListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    dialog.selectedId = 0;
    dialog.clearForm();
    JournalDao.setChildrenEnabled(dialog.detailsPanel, true);
    // This is set after clearForm because clearForm blanks the title.
    dialog.titledBorder.setTitle("New");
    dialog.repaint();
  }
}
