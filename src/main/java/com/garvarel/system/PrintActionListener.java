/*
 * A button listener that passes the account frame's table and the title "Account" to
 * JournalDao.printTable whenever the button fires.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    PrintActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Print table.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        JournalDao.printTable(owner.accountTable, "Account");
    }

}
