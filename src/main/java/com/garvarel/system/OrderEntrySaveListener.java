/*
 * Saves one order row for the dialog's contactId into the table named by dialog.tableName, with
 * spaces turned into underscores. User and date are required. When checkExisting is selected, it
 * first looks for a row with the same contact, date and user, and asks the user whether to
 * continue. The insert also stores ids looked up for the chosen order type and reference. The
 * dialog is disposed once the insert runs without an SQL error.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class OrderEntrySaveListener implements ActionListener {

    private OrderEntryDialog dialog;

    OrderEntrySaveListener(final OrderEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final String userName = JournalDao.getComboText(dialog.userCombo);
        final java.sql.Date jOrderDate = JournalDao.getPickerDate(dialog.datePicker);
        final String orderTime = JournalDao.getComboText(dialog.timeCombo);
        final String orderType = JournalDao.getComboText(dialog.typeCombo);
        final String orderRef = JournalDao.getComboText(dialog.referenceCombo);
        final String note = dialog.noteArea.getText().trim();
        // Time, type, reference and note may be empty; only the user and the date are required.
        if (userName.isEmpty() || jOrderDate == null) {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        // The button is disabled here and is enabled again only when the user declines the
        // duplicate prompt or the insert fails.
        dialog.saveButton.setEnabled(false);
        // cont becomes false only when the user declines the prompt. An SQL error during the check
        // is shown, but the insert still goes ahead.
        boolean cont = true;
        if (dialog.checkExisting.isSelected()) {
            // The table name has to be joined into the SQL text because JDBC cannot bind
            // identifiers. The values are bound as parameters.
            final String sql = "select id from "
                    + JournalDao.spacesToUnderscores(dialog.tableName) + " where contact_id=? and order_date=?"
                    + " and system_user=?";
            try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
                ps.setLong(1, dialog.contactId);
                ps.setDate(2, jOrderDate);
                ps.setString(3, userName);
                try (ResultSet rs = ps.executeQuery()) {
                    // One matching row is enough to trigger the prompt; no count is taken.
                    if (rs.next()) {
                        final int choice = JournalDao.confirmAction(dialog, "Existing entries found for selected date and user. Are you sure you want to continue?");
                        if (choice != JOptionPane.YES_OPTION) {
                            cont = false;
                            // This path inserts nothing, so the button is enabled again for
                            // another attempt.
                            dialog.saveButton.setEnabled(true);
                        }
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            }
        }
        //save new data
        if (cont) {
            String sql = "insert into "
                    + JournalDao.spacesToUnderscores(dialog.tableName)
                    + "(contact_id, order_date, order_time, order_type, system_user, note, order_type_4, order_reference, order_type_id, order_reference_id) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
                ps.setLong(1, dialog.contactId);
                ps.setDate(2, jOrderDate);
                ps.setString(3, orderTime);
                ps.setString(4, orderType);
                ps.setString(5, userName);
                ps.setString(6, note);
                // orderType4 is read from the dialog field rather than from a form control.
                ps.setString(7, dialog.orderType4);
                ps.setString(8, orderRef);
                // The ids are what Setting's Delete Unused checks; -1 when nothing is chosen.
                ps.setLong(9, JournalDao.findIdByName(orderType, "extra_order_type", "id", "name"));
                ps.setLong(10, JournalDao.findIdByName(orderRef, "extra_order_reference", "id", "name"));
                // The success message shows only if a row was affected. The dialog is disposed in
                // either case once the statement returns.
                if (ps.executeUpdate() > 0) {
                    JournalDao.showInformation(dialog, "Data saved successfully");
                }
                dialog.dispose();
            } catch (SQLException ex) {
                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                // On failure the dialog stays open with its input, ready for a retry.
                dialog.saveButton.setEnabled(true);
            }
        }
    }
}
