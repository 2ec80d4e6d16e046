/*
 * Passes each click on to AccountFrame.deleteAccount with the frame given at construction. The
 * event itself is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    DeleteActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Delete the selected account.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.deleteAccount(owner);
    }
}
