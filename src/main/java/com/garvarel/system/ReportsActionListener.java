/*
 * A button listener that reads the id of the account selected in the frame's table and opens an
 * AccountReportsDialog, giving it the frame and that id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportsActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    ReportsActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Show the reports dialog for the selected account.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {

        long accountId = JournalDao.getSelectedId(owner.accountTable);
        new AccountReportsDialog(owner, accountId);
    }

}
