/*
 * Reads the form fields of the owning ContactDialog, requires a non-blank name, then binds
 * eighteen column values into an update or an insert and runs it. An insert stores its generated
 * key in dialog.contactId, and an edit refreshes the matching row of dialog.table. Any statement
 * that runs without an exception closes the dialog. A SQLException leaves the dialog open with the
 * save button enabled again.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Validates the form and writes system_contact: an update when the id label parses above 0, an
 * insert otherwise.
 */
final class ContactSaveListener implements ActionListener {
    private ContactDialog dialog;

    ContactSaveListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Any value of 0 or less takes the insert path below. The same id also decides whether
        // parameter 19 is bound and whether the table row is refreshed.
        long id = JournalDao.parseLong(dialog.idLabel.getText().trim());
        // Each text goes through nullToEmpty and trim. Surrounding spaces are never stored, and a
        // name of only spaces counts as empty in the check below.
        String name = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
        // This may be null. It is bound as is at parameter 4, and the row refresh below turns null
        // into a null cell.
        Date dateOfBirth = JournalDao.getPickerDate(dialog.dateOfBirthPicker);
        String address = JournalDao.nullToEmpty(dialog.addressField.getText()).trim();
        String phone = JournalDao.nullToEmpty(dialog.phoneField.getText()).trim();
        String mobile = JournalDao.nullToEmpty(dialog.mobileField.getText()).trim();
        String email = JournalDao.nullToEmpty(dialog.emailField.getText()).trim();
        // The name is the only required field; every other field may be saved empty.
        if (name.isEmpty()) {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        // Disabled only after validation passes, so a rejected form can be corrected and saved
        // again.
        dialog.saveButton.setEnabled(false);
        // This is set before the statement runs, so it holds the new name even when the save then
        // fails.
        dialog.contactName = name;
        String sql;
        if (id > 0) {
            sql = "update system_contact set name=?, title=?, category_id=?, date_of_birth=?, place_of_birth=?, sex=?, identification=?, address=?, city=?, zip=?, administrative=?, phone=?, mobile=?, email=?, website=?, note=?, is_supplier=?, external_date=? where id=?";
        } else {
            sql = "insert into system_contact (name, title, category_id, date_of_birth, place_of_birth, sex, identification, address, city, zip, administrative, phone, mobile, email, website, note, is_supplier, external_date) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }
        // Parameters 1 to 18 bind the same columns in both statements; the update adds the id as
        // 19.
        try (PreparedStatement statement = JournalDao.prepareStatementWithKeys(sql)) {
            statement.setString(1, name);
            statement.setString(2, JournalDao.nullToEmpty(dialog.titleField.getText()).trim());
            statement.setLong(3, JournalDao.getSelectedLongId(dialog.categoryCombo));
            statement.setDate(4, dateOfBirth);
            statement.setString(5, JournalDao.nullToEmpty(dialog.placeOfBirthField.getText()).trim());
            statement.setString(6, JournalDao.nullToEmpty((String) dialog.sexCombo.getSelectedItem()));
            statement.setString(7, JournalDao.nullToEmpty(dialog.identificationField.getText()).trim());
            statement.setString(8, address);
            statement.setString(9, JournalDao.nullToEmpty(dialog.cityField.getText()).trim());
            statement.setString(10, JournalDao.nullToEmpty(dialog.zipField.getText()).trim());
            statement.setString(11, JournalDao.nullToEmpty(dialog.administrativeField.getText()).trim());
            statement.setString(12, phone);
            statement.setString(13, mobile);
            statement.setString(14, email);
            statement.setString(15, JournalDao.nullToEmpty(dialog.websiteField.getText()).trim());
            statement.setString(16, JournalDao.nullToEmpty(dialog.noteArea.getText()).trim());
            // The supplier flag is stored as 1 when the box is checked and 0 when it is not.
            statement.setInt(17, dialog.supplierCheckBox.isSelected() ? 1 : 0);
            statement.setDate(18, JournalDao.getPickerDate(dialog.externalDatePicker));
            if (id > 0) {
                statement.setLong(19, id);
            }
            // A count of 0, such as an update whose id matches no row, skips the success message
            // but still reaches dispose below.
            if (statement.executeUpdate() > 0) {
                if (id <= 0) {
                    // Only inserts read the generated key. A failure here is reported, but the row
                    // is already written, so the success message and dispose still follow.
                    try (ResultSet generatedKeys = statement.getGeneratedKeys()) {
                        generatedKeys.next();
                        dialog.contactId = generatedKeys.getLong(1);
                    } catch (SQLException ex) {
                        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                    }
                }
                JournalDao.showInformation(dialog, "Data saved successfully");
            }
            dialog.dispose();
        } catch (SQLException ex) {
            // The button is enabled again so the user can retry. The early return skips the table
            // refresh.
            dialog.saveButton.setEnabled(true);
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            return;
        }
        // New contacts are not added to the table, and a dialog opened without a table skips the
        // refresh.
        if (id > 0 && dialog.table != null) {
            // Only edits refresh a row in place, in the contact list's column order.
            Object[] values = {id, name, dateOfBirth == null ? null : dateOfBirth.toString(), address, phone, mobile, email};
            JournalDao.updateRowById(dialog.table, id, values);
        }
    }
}
