/*
 * Saves the account dialog's fields to account_account, updating when the id label holds a
 * positive id and inserting otherwise. The account code is the selected type id followed by the
 * joined texts of the five code combos, and it must pass JournalDao.isValidAccountCode before
 * anything is written. The write runs with auto-commit off and is committed only when a row
 * changed; after an update the caller's table row is refreshed in place.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;

final class AccountSaveListener implements ActionListener {
    private AccountDialog dialog;

    AccountSaveListener(AccountDialog parentFrame) {
        this.dialog = parentFrame;
    }

    public final void actionPerformed(ActionEvent evt) {
        long id = JournalDao.parseLong(dialog.idLabel.getText().trim());
        String name = dialog.nameField.getText().trim();
        JComboBox[] comboBoxes = {dialog.codeCombo1, dialog.codeCombo2, dialog.codeCombo3, dialog.codeCombo4, dialog.codeCombo5};
        String description = dialog.descriptionArea.getText().trim();
        int typeId = JournalDao.getSelectedId(dialog.typeCombo);
        // The type id leads the code: e.g. if the combos join to "0203", type 1 gives "10203".
        String accountCode = typeId + JournalDao.joinComboTexts(comboBoxes);
        String tableName2 = JournalDao.findLabelWithSuffix(typeId);
        int paymentValue = 0;
        int payment2Value = 0;
        int payment3Value = 0;
        // The three payment flags are stored as 1 only for type 1 accounts with the payment box
        // ticked; the other two boxes count only under that same condition, otherwise all three
        // are saved as 0.
        if (typeId == 1 && dialog.paymentCheckBox.isSelected()) {
            paymentValue = 1;
            if (dialog.thirdPartyCheckBox.isSelected()) {
                payment2Value = 1;
            }

            if (dialog.verificationCheckBox.isSelected()) {
                payment3Value = 1;
            }
        }

        if (!name.isEmpty() && typeId != 0 && !accountCode.isEmpty()) {
            if (JournalDao.isValidAccountCode(accountCode, id)) {
                dialog.saveButton.setEnabled(false);
                // Auto-commit is switched off so that the later commitTransaction or
                // rollbackTransaction decides whether the write stays.
                JournalDao.setAutoCommit(false);
                dialog.accountName = name;
                String sql;
                if (id > 0) {
                    sql = "update account_account set name=?, code=?, description=?, account_type=?, payment=?, payment_2=?, payment_3=? where id=?";
                } else {
                    sql = "insert into account_account (name, code, description, account_type, payment, payment_2, payment_3) values (?, ?, ?, ?, ?, ?, ?)";
                }

                // The statement is prepared for generated keys so an insert can read back its new
                // id; parameter 8 is bound only for updates because only the update SQL has a
                // where clause.
                try (PreparedStatement statement = JournalDao.prepareStatementWithKeys(sql)) {
                    statement.setString(1, name);
                    statement.setString(2, accountCode);
                    statement.setString(3, description);
                    statement.setInt(4, typeId);
                    statement.setInt(5, paymentValue);
                    statement.setInt(6, payment2Value);
                    statement.setInt(7, payment3Value);
                    if (id > 0) {
                        statement.setLong(8, id);
                    }

                    // Zero affected rows, such as updating an id that no longer exists, rolls back
                    // without a message; in both cases the dialog then closes.
                    if (statement.executeUpdate() > 0) {
                        if (id <= 0) {
                            try (ResultSet resultSet = statement.getGeneratedKeys()) {
                                // The generated id is stored on the dialog for the caller; if
                                // reading it fails the error is shown but the insert is still
                                // committed.
                                resultSet.next();
                                dialog.accountId = resultSet.getLong(1);
                            } catch (SQLException e) {
                                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(e));
                            }
                        }

                        JournalDao.commitTransaction();
                        JournalDao.showInformation(dialog, "Data saved successfully");
                    } else {
                        JournalDao.rollbackTransaction();
                    }

                    dialog.dispose();
                } catch (SQLException e) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(e));
                    dialog.saveButton.setEnabled(true);
                    return;
                }

                // Only edits refresh the caller's table, replacing the row with this id; the code
                // is passed through spaceOutChars for display.
                if (id > 0 && dialog.table != null) {
                    Object[] rowData = new Object[]{id, JournalDao.spaceOutChars(accountCode), name, tableName2};
                    JournalDao.updateRowById(dialog.table, id, rowData);
                }

            } else {
                JournalDao.showError(dialog, "Invalid account code or account code already exists");
            }
        } else {
            JournalDao.showFillFieldsError(dialog);
        }
    }
}
