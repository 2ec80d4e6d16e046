/*
 * Handles the Save button on the User tab. After confirmation it writes the selected combo text as
 * the order's user and appends a user correction entry to the order's correction text. It then
 * closes the dialog and patches the user shown in the parent table. Empty combo text aborts after
 * the confirmation, with no change made.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class SaveUserListener implements ActionListener {

    private PurchaseCorrectionDialog dialog;

    SaveUserListener(PurchaseCorrectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (JournalDao.confirmContinue(this.dialog) != JOptionPane.OK_OPTION) {
            return;
        }
        String newUser = JournalDao.getComboText(dialog.userCombo);
        // An empty selection stops here, so a blank user is never written.
        if (newUser.isEmpty()) {
            return;
        }
        String existingCorrection = JournalDao.findString("purchase_order", "correction", dialog.orderId);
        // With originalUser U1 and new user U2, the entry is "user/U1/U2/<login>/<time>", which is
        // joined to the existing correction text with a comma.
        String userCorrection = "user/" + dialog.originalUser + "/" + newUser + "/" + JournalDao.getUserName() + "/" + JournalDao.currentTimestampText();
        String sql = "update purchase_order set system_user=?, correction=? where id=?";
        // The flag lets the parent-table patch run outside the try block, and only after at least
        // one row was updated.
        boolean saved = false;
        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            pstmt.setString(1, newUser);
            pstmt.setString(2, existingCorrection + "," + userCorrection);
            pstmt.setLong(3, dialog.orderId);
            if (pstmt.executeUpdate() > 0) {
                saved = true;
                JournalDao.showInformation(this.dialog, "Data saved successfully");
                // The dialog is closed only on success; after a failed or zero-row update it stays
                // open so the user can retry.
                this.dialog.dispose();
            }
        } catch (SQLException ex) {
            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
        }
        // After a saved update, writes the new user into column 8 of this order's row in the parent table.
        if (saved && this.dialog.parentTable != null) {
            JournalDao.updateCellById(dialog.parentTable, dialog.orderId, 8, newUser);
        }
    }
}
