package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class OkButtonListener implements ActionListener {

    private ManualJournalConfigDialog dialog;

    OkButtonListener(ManualJournalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Both texts are trimmed, so a name made only of spaces counts as empty.
        String name = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
        String description = JournalDao.nullToEmpty(dialog.descriptionField.getText()).trim();
        // get debit and credit accounts
        long debit = JournalDao.getSelectedLongId(dialog.debitCombo);
        long credit = JournalDao.getSelectedLongId(dialog.creditCombo);
        // An account id of 0 from either combo is treated as no account chosen.
        if (name.isEmpty() || debit == 0 || credit == 0) {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        if (debit == credit) { // debit and credit account cannot be the same account
            // Returns without a message and saves nothing.
            return;
        }
        // checking if config already exists
        // .... for new record, there must not be same name exists on database
        // .... for edited record, if the name is found, the record id must be the same as selected id
        String sql = "";
        // find by name
        if (dialog.selectedId > 0) {
            long id = JournalDao.findIdByName(name, "account_manual", "id", "name");
            // params: value, table, id field, name field
            boolean nameExists = !JournalDao.isValueUnique("account_manual", "name", name);
            // When editing, keeping the record's own name is allowed; a name match fails only when
            // it belongs to another id.
            if (nameExists && id != dialog.selectedId) {
                JournalDao.showError(dialog, "Configuration already exists");
                return;
            }
        } else {
            if (!JournalDao.isValueUnique("account_manual", "name", name)) {
                JournalDao.showError(dialog, "Configuration already exists");
                return;
            }
        }
        // okay, now save the data to database
        if (dialog.selectedId > 0) {
            // update
            sql = "update account_manual set name=?, description=?, account_id_credit=?, account_id_debit=? where id=?";
        } else {
            // insert
            sql = "insert into account_manual(name, description, account_id_credit, account_id_debit) values(?, ?, ?, ?)";
        }
        // Blocks repeated clicks while the statement runs.
        dialog.okButton.setEnabled(false);
        try (PreparedStatement preparedStatement = JournalDao.prepareStatement(sql)) {
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, description);
            // Both statements list credit before debit, so index 3 is credit and index 4 is debit;
            // the update adds the id as index 5.
            preparedStatement.setLong(3, credit);
            preparedStatement.setLong(4, debit);
            if (dialog.selectedId > 0) {
                preparedStatement.setLong(5, dialog.selectedId);
            }
            preparedStatement.executeUpdate();
        } catch (SQLException e) {
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(e));
            dialog.okButton.setEnabled(true);
            return;
        }
        // The reload clears and locks the form, which ends the edit.
        dialog.reloadTable();
    }
}
