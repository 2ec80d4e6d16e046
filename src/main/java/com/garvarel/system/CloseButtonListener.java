/*
 * Handles the Close button of the journal dialog. It refuses while the confirmation table lists
 * any open order, then asks for confirmation and a required note, and inserts a closing row into
 * account_closing. The sale and purchase order references it stores are what JournalWindow later
 * reads back as the lower bound for open orders.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

final class CloseButtonListener implements ActionListener {
    private JournalWindow dialog;

    CloseButtonListener(final JournalWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final JournalWindow dialog = this.dialog;
        // Any row in the confirmation table blocks closing, so JournalWindow must load that table
        // before this button can be pressed.
        if (((DefaultTableModel) this.dialog.confirmationTable.getModel()).getRowCount() > 0) {
            JournalDao.showError(dialog, "Open transactions found");
        } else if (JournalDao.confirmContinue(dialog) == 0) {
            // A note that trims to empty ends the action without writing anything.
            final String description = JournalDao.nullToEmpty(JournalDao.askInput(dialog, "Note (required): ")).trim();
            if (!description.isEmpty()) {
                final long journalId = JournalDao.getMaxId("journal_journal");
                if (journalId > 0L) {
                    final String query = "insert into account_closing(journal_id, description, reference_id, reference_id_2) values(?, ?, ?, ?)";
                    try (final PreparedStatement s = JournalDao.prepareStatement(query)) {
                        s.setLong(1, journalId);
                        s.setString(2, description);
                        // These two values become the starting ids that loadOpenTransactions reads
                        // back through getLastValue.
                        s.setLong(3, JournalDao.getMaxId("sale_order"));
                        s.setLong(4, JournalDao.getMaxId("purchase_order"));
                        s.executeUpdate();
                        JournalDao.showInformation(dialog, "Operation completed");
                        // The dialog is disposed only after the insert succeeds; on an
                        // SQLException it stays open and shows the error.
                        dialog.dispose();
                    }
                    catch (SQLException ex) {
                        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                    }
                }
            }
        }
    }
}
