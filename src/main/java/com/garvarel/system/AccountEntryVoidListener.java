/*
 * Voids the selected manual journal group. It refuses groups that are already voided or are
 * themselves voids, asks for confirmation and a reason, and then posts a new entry through
 * JournalDao.postEntry99 built from the group's first type-99 journal and the group's debit
 * amount. On success it reruns the search and scrolls to the new row.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AccountEntryVoidListener implements ActionListener {
    private AccountEntryDialog owner;

    AccountEntryVoidListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // With no row selected the click does nothing.
        if (this.owner.journalTable.getSelectedRow() < 0) {
            return;
        }
        long groupId = JournalDao.getSelectedId(this.owner.journalTable);
        long original = JournalDao.getGroupReferenceId(groupId);
        // A nonzero reference marks a linked group: negative means this group was voided by the
        // group with the absolute id (e.g. -42 shows #42), positive means this group is itself the
        // void of that id.
        if (original != 0) {
            if (original < 0) {
                JournalDao.showError(this.owner, "Selected item has been voided by #" + (-original));
            } else {
                JournalDao.showError(this.owner, "This is a void transaction for #" + original);
            }
            return;
        }

        // The button stays disabled while the dialogs are open and is re-enabled at the end,
        // whether the user cancels, gives no reason or the post fails.
        this.owner.voidButton.setEnabled(false);
        if (JournalDao.confirmContinue(this.owner) == JOptionPane.YES_OPTION) {
            ValidationResult reason = JournalDao.askTextWithField(this.owner, "Reason");
            // A code of 0 means the reason prompt was accepted; any other code abandons the void
            // without a message.
            if (reason.getCode() == 0) {
                String description = reason.getMessage();
                long journalId = JournalDao.getFirstJournalIdOfType99(groupId);
                long referenceId = JournalDao.getManualDebitAccount(journalId);
                NamedItem result = JournalDao.postEntry99(JournalDao.getManualCreditAccount(journalId), JournalDao.getJournalDebitAmount(JournalDao.getFirstJournalIdByGroup(groupId)), description, journalId, referenceId, groupId);
                // An empty name on the returned NamedItem means success; otherwise the name holds
                // the database error text.
                String databaseError = result.getName();
                if (!databaseError.isEmpty()) {
                    JournalDao.showError(this.owner, databaseError);
                } else {
                    JournalDao.showInformation(this.owner, "Data saved successfully");
                    long newId = result.getId();
                    // The refresh runs only for a non-negative id; after searchJournal reloads the
                    // table, the new row is found by id and scrolled into view, skipped when the
                    // table comes back empty.
                    if (newId > -1) {
                        this.owner.searchJournal();

                        if (this.owner.journalTable.getRowCount() > 0) {
                            int newRow = JournalDao.findRowById(this.owner.journalTable, newId);
                            JournalDao.scrollToRow(this.owner.journalTable, newRow);
                        }
                    }
                }
            }
        }
        this.owner.voidButton.setEnabled(true);
    }
}
