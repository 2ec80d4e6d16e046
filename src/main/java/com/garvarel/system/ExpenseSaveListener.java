/*
 * Checks the ExpenseDialog form, then inserts or updates one account_expense row and reloads the
 * dialog's expense list. A selectedId above zero chooses the update path; any other value chooses
 * the insert path. The name must be unique, except that an edited row may keep its own name. The
 * OK button is disabled before the statement runs and is enabled again only when the statement
 * fails.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class ExpenseSaveListener implements ActionListener {

    private ExpenseDialog dialog;

    ExpenseSaveListener(ExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String name = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
        String description = JournalDao.nullToEmpty(dialog.descriptionField.getText()).trim();
        long expenseAccountId = JournalDao.getSelectedLongId(dialog.expenseCombo);
        long assetAccountId = JournalDao.getSelectedLongId(dialog.assetCombo);

        // A combo id of 0 counts as no selection. Only the description may be left empty.
        if (name.isEmpty() || expenseAccountId == 0 || assetAccountId == 0) {
            JournalDao.showFillFieldsError(dialog);
            return;
        }

        String SQLq;
        if (dialog.selectedId > 0) {
            long id = JournalDao.findIdByName(name, "account_expense", "id", "name");
            // A duplicate name is accepted only when the row found with that name is the one being
            // edited. For example, saving row 5 under its own current name passes.
            if (!JournalDao.isValueUnique("account_expense", "name", name) && id != dialog.selectedId) {
                JournalDao.showError(dialog, "Expense already exists");
                return;
            }
            SQLq = "update account_expense set name=?, description=?, account_id_credit=?, account_id_debit=? where id=?";
        } else {
            if (!JournalDao.isValueUnique("account_expense", "name", name)) {
                JournalDao.showError(dialog, "Expense already exists");
                return;
            }
            SQLq = "insert into account_expense(name, description, account_id_credit, account_id_debit) values(?, ?, ?, ?)";
        }
        dialog.okButton.setEnabled(false);
        try (PreparedStatement pst = JournalDao.prepareStatement(SQLq)) {
            pst.setString(1, name);
            pst.setString(2, description);
            // The asset account is stored as the credit side and the expense account as the debit
            // side.
            pst.setLong(3, assetAccountId);
            pst.setLong(4, expenseAccountId);
            if (dialog.selectedId > 0) {
                // Only the update statement has a fifth placeholder, which is the where-clause id.
                pst.setLong(5, dialog.selectedId);
            }
            pst.executeUpdate();
        } catch (SQLException ex) {
            // On an SQL error the dialog keeps its input and the button is enabled again, so the
            // user can retry.
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            dialog.okButton.setEnabled(true);
            return;
        }
        dialog.loadExpenses();
    }
}
