/*
 * Saves the asset dialog's fields to account_asset, updating when the id label holds a positive id
 * and inserting otherwise. After an insert that yields a positive id, it posts a journal entry
 * through JournalDao.postEntry1 with the asset's account, cost, name, new id and related account.
 * After an update, the matching row of the caller's table is rewritten. The chosen related account
 * and its option number come from two combos and are stored together.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class AssetSaveListener implements ActionListener {
    private AssetDialog dialog;

    AssetSaveListener(AssetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        long aid = JournalDao.parseLong(dialog.idLabel.getText().trim());
        String name = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
        String description = JournalDao.nullToEmpty(dialog.descriptionArea.getText()).trim();
        String reference = JournalDao.nullToEmpty(dialog.referenceField.getText()).trim();
        long account = JournalDao.getSelectedLongId(dialog.accountCombo);
        int year = JournalDao.getSelectedId(dialog.yearCombo);
        BigDecimal cost = JournalDao.parseDecimalLocale(dialog.costField.getText().trim());
        int useful = JournalDao.getSelectedId(dialog.usefulLifeCombo);
        BigDecimal salvage = JournalDao.parseDecimalLocale(dialog.salvageField.getText().trim());
        long relatedAccount = JournalDao.getSelectedLongId(dialog.relatedCombo);
        long orAccount = JournalDao.getSelectedLongId(dialog.orCombo);

        // When both combos are set, orCombo wins: e.g. related 12 and or 30 store account 30 with
        // option 2, while related 12 alone stores 12 with option 1.
        long accountRelated = 0;
        int accountOption = 0;
        if (relatedAccount > 0) {
            accountRelated = relatedAccount;
            accountOption = 1;
        }
        if (orAccount > 0) {
            accountRelated = orAccount;
            accountOption = 2;
        }
        // validate
        if (name.isEmpty() || account == 0 || year == 0 || cost.signum() == 0
                || useful == 0 || accountRelated == 0 || accountOption == 0) {
            // Description, reference and salvage may be empty or zero; cost is checked only for
            // being nonzero, and a missing related account leaves both account values at 0 and
            // fails here.
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        // Save stays disabled from here unless the statement throws, in which case it is
        // re-enabled and the dialog stays open.
        dialog.saveButton.setEnabled(false);
        dialog.assetName = name;
        String sql;
        if (aid > 0) {
            sql = "update account_asset set name=?,  description=?, account_id=?, year=?, cost=?, useful=?, salvage=?, reference=?, account_id_related=?, account_type=? where id=?";
        } else {
            sql = "insert into account_asset (name, description, account_id, year, cost, useful, salvage, reference, account_id_related, account_type) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        try (PreparedStatement statement = JournalDao.prepareStatementWithKeys(sql)) {
            statement.setString(1, name);
            statement.setString(2, description);
            statement.setLong(3, account);
            statement.setLong(4, year);
            statement.setBigDecimal(5, cost);
            statement.setInt(6, useful);
            statement.setBigDecimal(7, salvage);
            statement.setString(8, reference);
            statement.setLong(9, accountRelated);
            statement.setInt(10, accountOption);
            // Only the update SQL has an eleventh placeholder, the id in its where clause.
            if (aid > 0) {
                statement.setLong(11, aid);
            }
            if (statement.executeUpdate() > 0) {
                if (aid <= 0) {
                    // The new id is read back only for inserts, and the journal entry is posted
                    // only when that id is positive; if reading the key fails, the error is shown
                    // and the success message still follows.
                    try (final ResultSet generatedKeys = statement.getGeneratedKeys()) {
                        generatedKeys.next();
                        dialog.assetId = generatedKeys.getLong(1);
                        if (dialog.assetId > 0) {
                            JournalDao.postEntry1(account, cost, name, dialog.assetId, accountRelated, 0);
                        }
                    } catch (SQLException ex) {
                        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                    }
                }
                JournalDao.showInformation(dialog, "Data saved successfully");
            }
            // The dialog closes whether or not a row was affected; with zero rows no message is
            // shown.
            dialog.dispose();
        } catch (SQLException ex) {
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            dialog.saveButton.setEnabled(true);
            return;
        }
        // Only edits update the caller's table row by id; the account column shows
        // getAccountLabel's text, and cost and salvage are shown through formatMoney.
        if (aid > 0 && dialog.table != null) {
            Object[] values = {aid, name, JournalDao.getAccountLabel(account), year, JournalDao.formatMoney(cost, true), useful, JournalDao.formatMoney(salvage, true)};
            JournalDao.updateRowById(dialog.table, aid, values);
        }
    }
}
