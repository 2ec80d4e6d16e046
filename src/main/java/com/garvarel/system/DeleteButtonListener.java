/*
 * Deletes the income category selected in the dialog's table. It refuses when the category is
 * already in use; otherwise it asks for confirmation, deactivates the record and reloads the
 * table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteButtonListener implements ActionListener {
  private IncomeCategoryDialog dialog;

  DeleteButtonListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {   
    // Nothing happens when no row is selected, because getSelectedRow then returns -1.
    if (dialog.incomeTable.getSelectedRow() >= 0) {
      dialog.selectedId = JournalDao.getSelectedId(dialog.incomeTable);
      if (JournalDao.isIncomeInUse(dialog.selectedId)) {
        JournalDao.showError(dialog, "Cannot delete this income category because it has been used");
      } else {
        // The code proceeds only when confirmAction returns 0; any other answer leaves the record
        // untouched.
        if (JournalDao.confirmAction(dialog, "Are you sure you want to delete the selected item?") == 0) {
          dialog.selectedId = JournalDao.getSelectedId(dialog.incomeTable);
          String errDesc = JournalDao.deactivateRecord("account_income", dialog.selectedId);
          // An empty error description means the deactivation succeeded, so loadIncomes rebuilds
          // the table and disables the form.
          if (errDesc.isEmpty()) {
            dialog.loadIncomes();
          } else {
            JournalDao.showError(dialog, errDesc);
          }
        }
      }
    }
  }
}
