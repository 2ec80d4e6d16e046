/*
 * Forwards each action event to the static AccountFrame.newAccount, passing the frame stored at
 * construction. The event itself is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    NewActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Create a new account.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.newAccount(owner);
    }
}
