package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Works on the rows currently shown, so the last search decides what gets exported.
 */
final class ExportListener3 implements ActionListener {
    private AccountEntryDialog owner;

    ExportListener3(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JournalDao.showTableView(owner.journalTable, "Manual Journal Entry");
    }
}
