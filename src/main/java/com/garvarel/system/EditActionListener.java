/*
 * Ties one AccountFrame to an action source, so each event calls the frame's static edit routine
 * with that frame and leaves the event unread.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    EditActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Edit the selected account.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.editAccount(owner);
    }
}
