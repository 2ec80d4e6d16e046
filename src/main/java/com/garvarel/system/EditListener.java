/*
 * Handles the Edit button. It copies the selected row's name and description from table columns 1
 * and 4 into the form, selects the stored debit and credit accounts in the combos, and enables the
 * form.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditListener implements ActionListener {

    private ExpenseDialog dialog;

    EditListener(ExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (dialog.table.getSelectedRow() >= 0) {
            dialog.selectedId = JournalDao.getSelectedId(dialog.table);
            dialog.clearForm();
            dialog.nameField.setText(JournalDao.cellText(dialog.table, 1));
            long assetAccountId;
            // An id of 0 or less leaves the combo at the index -1 set by clearForm, so no account
            // is shown.
            if ((assetAccountId = JournalDao.getExpenseCreditAccount(dialog.selectedId)) > 0) {
                JournalDao.selectComboByLongId(dialog.assetCombo, assetAccountId);
            }
            long expenseAccountId;
            if ((expenseAccountId = JournalDao.getExpenseDebitAccount(dialog.selectedId)) > 0) {
                JournalDao.selectComboByLongId(dialog.expenseCombo, expenseAccountId);
            }
            dialog.descriptionField.setText(JournalDao.cellText(dialog.table, 4));
            JournalDao.setChildrenEnabled(dialog.formPanel, true);
            // All children are enabled first and then the two combos are disabled, so name and
            // description stay editable while account changes are blocked.
            if (JournalDao.hasIncomeJournals(dialog.selectedId)) {
                dialog.assetCombo.setEnabled(false);
                dialog.expenseCombo.setEnabled(false);
                JournalDao.showError(dialog, "This expense category has been used, account editing is no longer allowed");
            }
            dialog.border.setTitle("Edit");
            dialog.repaint();
        }
    }
}
