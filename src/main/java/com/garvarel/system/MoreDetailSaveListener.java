/*
 * Saves the eight Value cells of a MoreDetailDialog into system_contact_extra for the dialog's
 * contact. It chooses an update when the contact already has a row and an insert otherwise, binds
 * the cells in row order, and closes the dialog after a success message. Save stays disabled while
 * the write runs and is enabled again only after a SQLException, so the user can retry with the
 * edits still in place.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

final class MoreDetailSaveListener implements ActionListener
{
    private MoreDetailDialog dialog;

    MoreDetailSaveListener(MoreDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MoreDetailDialog dialog = this.dialog;
        String sql;
        // Update the existing extra row of the contact, or insert a new one
        if (JournalDao.countRows(dialog.contactId, 0, "system_contact_extra", "id", "contact_id") > 0) {
            // The where clause matches on contact_id, so every row of the contact is updated,
            // while the dialog loads only the newest one.
            sql = "update system_contact_extra set description=?, description_2=?, description_3=?, description_4=?, description_5=?, description_6=?, description_7=?, description_8=? where contact_id=?";
        } else {
            // contact_id is the ninth parameter in both statements, so the same bindings below
            // serve either one.
            sql = "insert into system_contact_extra(description, description_2, description_3, description_4, description_5, description_6, description_7, description_8, contact_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        }

        // Disabled before the write so repeated clicks cannot start a second save while this one
        // runs.
        dialog.saveButton.setEnabled(false);
        DefaultTableModel model = (DefaultTableModel)dialog.table.getModel();

        try {
            PreparedStatement prepareStatement = JournalDao.prepareStatement(sql);
            Throwable statementError = null;

            try {
                // Each cell passes through nullToEmpty; row r of column 1 goes to parameter r + 1,
                // so row 0 fills description and row 7 fills description_8.
                String firstDescription = JournalDao.nullToEmpty((String)model.getValueAt(0, 1));
                String secondDescription = JournalDao.nullToEmpty((String)model.getValueAt(1, 1));
                String thirdDescription = JournalDao.nullToEmpty((String)model.getValueAt(2, 1));
                String fourthDescription = JournalDao.nullToEmpty((String)model.getValueAt(3, 1));
                String fifthDescription = JournalDao.nullToEmpty((String)model.getValueAt(4, 1));
                String sixthDescription = JournalDao.nullToEmpty((String)model.getValueAt(5, 1));
                String seventhDescription = JournalDao.nullToEmpty((String)model.getValueAt(6, 1));
                String eightDescription = JournalDao.nullToEmpty((String)model.getValueAt(7, 1));
                prepareStatement.setString(1, firstDescription);
                prepareStatement.setString(2, secondDescription);
                prepareStatement.setString(3, thirdDescription);
                prepareStatement.setString(4, fourthDescription);
                prepareStatement.setString(5, fifthDescription);
                prepareStatement.setString(6, sixthDescription);
                prepareStatement.setString(7, seventhDescription);
                prepareStatement.setString(8, eightDescription);
                // The ID is bound last to match its ninth position in both statements.
                prepareStatement.setLong(9, dialog.contactId);
                prepareStatement.executeUpdate();
                JournalDao.showInformation(dialog, "Data saved successfully");
                // The dialog is disposed only after the success message, so a failed write keeps
                // it open.
                dialog.dispose();
            } catch (Throwable error) {
                // Recorded so a failure in close is added as suppressed rather than replacing this
                // one.
                statementError = error;
                throw error;
            } finally {
                if (prepareStatement != null) {
                    if (statementError != null) {
                        try {
                            prepareStatement.close();
                        } catch (Throwable closeError) {
                            statementError.addSuppressed(closeError);
                        }
                    } else {
                        prepareStatement.close();
                    }
                }

            }
        } catch (SQLException sqlError) {
            // Failures from preparing, executing or closing land here; the message is shown and
            // Save is enabled again.
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(sqlError));
            dialog.saveButton.setEnabled(true);
        }

    }

}
