/*
 * Each click sends the dialog's journal table to JournalDao.printTable, titled "Manual Journal
 * Entry"; the table is read at click time, so it prints the rows currently shown.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountEntryPrintListener implements ActionListener {
    private AccountEntryDialog owner;

    AccountEntryPrintListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JournalDao.printTable(owner.journalTable, "Manual Journal Entry");
    }
}
