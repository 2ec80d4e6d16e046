/*
 * Loads the selected income category into the details form for editing. The name and description
 * are copied from table columns 1 and 5, while the three account ids are fetched by category id,
 * because the table shows only account labels. A category already in use keeps its accounts
 * locked.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditButtonListener implements ActionListener {
  private IncomeCategoryDialog dialog;

  EditButtonListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    if (dialog.incomeTable.getSelectedRow() >= 0) {
      dialog.selectedId = JournalDao.getSelectedId(dialog.incomeTable);
      dialog.clearForm();
      dialog.nameField.setText(JournalDao.cellText(dialog.incomeTable, 1));
      long valId;
      valId = JournalDao.getIncomeDebitAccount(dialog.selectedId);
      // A non-positive id leaves this combo box with no selection, as clearForm left it.
      if (valId > 0) {
        JournalDao.selectComboByLongId(dialog.assetComboBox, valId);
      }
      valId = JournalDao.getIncomeCostAccount(dialog.selectedId);
      if (valId > 0) {
        JournalDao.selectComboByLongId(dialog.costComboBox, valId);
      }
      valId = JournalDao.getIncomeCreditAccount(dialog.selectedId);
      if (valId > 0) {
        JournalDao.selectComboByLongId(dialog.assetCreditComboBox, valId);
      }
      dialog.descriptionField.setText(JournalDao.cellText(dialog.incomeTable, 5));
      JournalDao.setChildrenEnabled(dialog.detailsPanel, true);
      // This check runs after the whole panel has been enabled, so these three combo boxes stay
      // disabled while the name and description remain editable.
      if (JournalDao.isIncomeInUse(dialog.selectedId)) {
        dialog.assetComboBox.setEnabled(false);
        dialog.costComboBox.setEnabled(false);
        dialog.assetCreditComboBox.setEnabled(false);
        JournalDao.showError(dialog, "This income category has been used, account editing is no longer allowed");
      }

      dialog.titledBorder.setTitle("Edit");
      dialog.repaint();  
    }
  }
}
