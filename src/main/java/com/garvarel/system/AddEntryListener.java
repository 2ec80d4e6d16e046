/*
 * Handles the Add button. When no licensee is set and the table shows more than ten rows, it
 * refuses with a registration message. Otherwise it opens the entry dialog and, after a save,
 * reruns the search and scrolls to the new entry.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddEntryListener implements ActionListener {
    private AccountEntryDialog owner;

    AddEntryListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // without a licensee, adding is refused once more than 10 rows are shown
        boolean isTrial = false;
        if (isTrial = JournalDao.getLicensee().isEmpty()) {
            isTrial = (this.owner.journalTable.getRowCount() > 10);
        }
        if (isTrial) {
            JournalDao.showInformation(this.owner, JournalDao.getRegistrationMessage());
            return;
        }
        // An id above -1 means an entry was saved.
        long newId = new AddJournalEntryDialog().getSavedEntryId();
        if (newId > -1) {
            this.owner.searchJournal();

            if (this.owner.journalTable.getRowCount() > 0) {
                int newRow = JournalDao.findRowById(this.owner.journalTable, newId);
                JournalDao.scrollToRow(this.owner.journalTable, newRow);
            }
        }
    }
}
