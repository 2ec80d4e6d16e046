/*
 * Action listener bound to one AccountFrame; each event calls searchAccounts on it, and the event
 * details are not used.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountSearchListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    AccountSearchListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Search accounts.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.searchAccounts();
    }
}
