/*
 * Checks the IncomeCategoryDialog form, then inserts or updates one account_income row that links
 * credit, debit and cost accounts, and reloads the incomes. A selectedId above zero chooses the
 * update path. The name must be unique unless the existing row with that name is the one being
 * edited. The OK button stays disabled after a successful save and is enabled again only on an SQL
 * error.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class IncomeCategorySaveListener implements ActionListener {
  private IncomeCategoryDialog dialog;

  IncomeCategorySaveListener(IncomeCategoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    String categoryName = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
    String description = JournalDao.nullToEmpty(dialog.descriptionField.getText()).trim();
    long assetDebitId = JournalDao.getSelectedLongId(dialog.assetComboBox);
    long costId = JournalDao.getSelectedLongId(dialog.costComboBox);
    long assetCreditId = JournalDao.getSelectedLongId(dialog.assetCreditComboBox);
    // All three account combos need a non-zero id; only the description may be empty.
    if (categoryName.isEmpty() || assetDebitId == 0 || assetCreditId == 0 || costId == 0) {
      JournalDao.showFillFieldsError(dialog);
    } else {
      String sql;
      long sameId;
      if (dialog.selectedId > 0) {
          sameId = JournalDao.findIdByName(categoryName, "account_income", "id", "name");
          // The check passes when no row has the name, or when the row found is the one being
          // edited. For example, editing row 7 and keeping its name passes.
          if (JournalDao.isValueUnique("account_income", "name", categoryName) || sameId == dialog.selectedId) {
            sql = "update account_income set name=?, description=?, account_id_credit=?, account_id_debit=?, account_id_cost=? where id=?";
          } else {
            JournalDao.showError(dialog, "Income already exists");
            return;
          }
      } else {
        if (JournalDao.isValueUnique("account_income", "name", categoryName)) {
          sql = "insert into account_income(name, description, account_id_credit, account_id_debit, account_id_cost) values(?, ?, ?, ?, ?)";
        } else {
          JournalDao.showError(dialog, "Income already exists");
          return;
        }
      }
      dialog.okButton.setEnabled(false);
      try (
           PreparedStatement statement = JournalDao.prepareStatement(sql)) {
        statement.setString(1, categoryName);
        statement.setString(2, description);
        // Both statements take credit, then debit, then cost: assetCreditComboBox feeds the credit
        // column and assetComboBox feeds the debit column.
        statement.setLong(3, assetCreditId);
        statement.setLong(4, assetDebitId);
        statement.setLong(5, costId);
        if (dialog.selectedId > 0) {
          // Only the update statement has a sixth placeholder, which is the where-clause id.
          statement.setLong(6, dialog.selectedId);
        }
        statement.executeUpdate();
      } catch (SQLException ex) {
        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
        dialog.okButton.setEnabled(true);
        return;
      }
      dialog.loadIncomes();
    }
  }
}
