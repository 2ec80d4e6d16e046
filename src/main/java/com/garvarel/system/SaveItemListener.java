/*
 * Handles the Save button on the User (Item) tab. It changes the user of the order line selected
 * in the grid and appends a correction entry to that line's correction text. It stops with no
 * change when no row is selected, when the confirmation is not OK, or when the combo text is
 * empty. After an update that affects a row, it reloads the grid through the dialog's loadItems.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class SaveItemListener implements ActionListener {

    private PurchaseCorrectionDialog dialog;

    SaveItemListener(PurchaseCorrectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The selection is checked before asking for confirmation, so nothing prompts when no row
        // is selected.
        if (dialog.itemTable.getSelectedRow() < 0) {
            return;
        }
        if (JournalDao.confirmContinue(this.dialog) != JOptionPane.OK_OPTION) {
            return;
        }
        // The old user is read from the grid's User cell, not the database, so it is only as
        // current as the last loadItems.
        String oldUser = JournalDao.cellText(dialog.itemTable, 3);
        String newUser = JournalDao.getComboText(dialog.itemUserCombo);
        if (newUser.isEmpty()) {
            return;
        }
        String existingCorrection = JournalDao.findString("purchase_order_line", "correction", JournalDao.getSelectedId(dialog.itemTable));
        // For example, old user U1 and new user U2 give "user/U1/U2/<login>/<time>", which is
        // appended after a comma to the line's existing correction text.
        String userCorrection = "user/" + oldUser + "/" + newUser + "/" + JournalDao.getUserName() + "/" + JournalDao.currentTimestampText();
        String sql = "update purchase_order_line set system_user=?, correction=? where id=?";
        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            pstmt.setString(1, newUser);
            pstmt.setString(2, existingCorrection + "," + userCorrection);
            pstmt.setLong(3, JournalDao.getSelectedId(dialog.itemTable));
            // When no row is updated, no message is shown and the grid is not reloaded.
            if (pstmt.executeUpdate() > 0) {
                JournalDao.showInformation(this.dialog, "Data saved successfully");
                this.dialog.loadItems();
            }
        } catch (SQLException ex) {
            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
        }
    }
}
