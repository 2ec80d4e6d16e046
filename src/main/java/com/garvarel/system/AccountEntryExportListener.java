/*
 * Button handler for the manual journal entry dialog: each click hands the dialog's journal table
 * to JournalDao.showTableView under the title "Manual Journal Entry".
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountEntryExportListener implements ActionListener {
    private AccountEntryDialog owner;

    AccountEntryExportListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JournalDao.showTableView(owner.journalTable, "Manual Journal Entry");
    }
}
