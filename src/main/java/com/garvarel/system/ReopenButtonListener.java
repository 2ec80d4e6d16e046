/*
 * Handles the Reopen button by voiding the account_closing row whose id getLastValue returns. It
 * stops if that row is already voided; otherwise it asks for confirmation and a required note,
 * then stamps the row with the void flag, note, current user and time. Because the id always comes
 * from getLastValue, only that one closing can be reopened here.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

final class ReopenButtonListener implements ActionListener {
    private JournalWindow dialog;

    ReopenButtonListener(final JournalWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // A result of 0 means there is nothing to reopen, and the click does nothing.
        final long accountClosingId = JournalDao.getLastValue("account_closing", "id");
        if (accountClosingId != 0) {
            // A row already flagged void is reported and left unchanged, so the same closing
            // cannot be reopened twice.
            if (accountClosingId > 0 && JournalDao.findInt(accountClosingId, "account_closing", "void", "id", 0) == 1) {
                JournalDao.showInformation(this.dialog, "Last transaction is open");
            } else if (JournalDao.confirmContinue(this.dialog) == 0) {
                // The timestamp is taken before the note prompt, so void_date records when the
                // confirmation was accepted, not when the note was entered.
                final Timestamp now = JournalDao.currentTimestamp();
                final String description = JournalDao.nullToEmpty(JournalDao.askInput(this.dialog, "Note (required): ")).trim();
                // A note that trims to empty ends the action without updating anything.
                if (!description.isEmpty()) {
                    if (accountClosingId > 0L) {
                        final String query = "update account_closing set void=1, void_description=?, void_user=?, void_date=? where id=?";
                        try (final PreparedStatement s = JournalDao.prepareStatement(query)) {
                            s.setString(1, description);
                            s.setString(2, JournalDao.getUserName());
                            s.setTimestamp(3, now);
                            s.setLong(4, accountClosingId);
                            s.executeUpdate();
                            JournalDao.showInformation(this.dialog, "Operation completed");
                            // As with closing, the dialog is disposed only after the update
                            // succeeds; an SQLException leaves it open with the error shown.
                            this.dialog.dispose();
                        }
                        catch (SQLException ex) {
                            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
                        }
                    }
                }
            }
        }
    }
}
