/*
 * Action listener that passes every event to AccountFrame.toggleAll with the frame given at
 * construction; the event object is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountAllToggleListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    AccountAllToggleListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Enable or disable the search fields.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.toggleAll(owner);
    }
}
