/*
 * Sets an UPDATE command carrying the selected row's id on the owner dialog, then hides the dialog
 * so whoever opened it can read the command.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckUpListEditListener implements ActionListener {

  private CheckUpListDialog owner;

  CheckUpListEditListener(CheckUpListDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    int selectedRow = owner.table.getSelectedRow();
    // With no row selected, the dialog stays open and command keeps its previous value.
    if (selectedRow < 0) {
      return;
    }
    long id = JournalDao.getSelectedId(owner.table);
    owner.command = new NameValuePair("UPDATE", id);
    owner.setVisible(false);
  }

}
