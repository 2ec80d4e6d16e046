/*
 * A button listener that sends the account frame's table to JournalDao.showTableView under the
 * name "Account" for export.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    ExportActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Export table data.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JournalDao.showTableView(owner.accountTable, "Account");
    }
}
