/*
 * Loads the selected table row into the ManualJournalConfigDialog form and enables the form for
 * editing. Name and description come from table columns 1 and 4. The credit and debit accounts are
 * looked up by the row id. A configuration already used by journals keeps its account combos
 * disabled and tells the user why.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualJournalEditListener implements ActionListener {

    private ManualJournalConfigDialog dialog;

    ManualJournalEditListener(ManualJournalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (dialog.table.getSelectedRow() >= 0) {
            // selectedId is set first because the account lookups and the used check below depend
            // on it.
            dialog.selectedId = JournalDao.getSelectedId(dialog.table);
            dialog.clearForm();
            dialog.nameField.setText(JournalDao.cellText(dialog.table, 1));
            long id = JournalDao.getManualCreditAccount(dialog.selectedId);
            // An id of 0 or less leaves the combo as clearForm left it.
            if (id > 0) {
                JournalDao.selectComboByLongId(dialog.creditCombo, id);
            }
            id = JournalDao.getManualDebitAccount(dialog.selectedId);
            if (id > 0) {
                JournalDao.selectComboByLongId(dialog.debitCombo, id);
            }
            dialog.descriptionField.setText(JournalDao.cellText(dialog.table, 4));
            // enable form
            JournalDao.setChildrenEnabled(dialog.formPanel, true);
            // once this configuration has been used, its accounts can no longer be changed
            if (JournalDao.hasOtherJournals(dialog.selectedId)) {
                // This must come after the form-wide enable; otherwise that call would switch
                // these combos back on.
                dialog.creditCombo.setEnabled(false);
                dialog.debitCombo.setEnabled(false);
                JournalDao.showError(dialog, "This category has been used, account editing is no longer allowed");
            }
            // then set title
            dialog.border.setTitle("Edit");
            dialog.repaint();
        }
    }
}
