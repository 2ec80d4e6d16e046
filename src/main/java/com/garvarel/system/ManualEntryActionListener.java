/*
 * Forwards each action event to the static AccountFrame.showManualEntry, passing the frame it was
 * built with. The event itself is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualEntryActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    ManualEntryActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Open the manual journal entry.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.showManualEntry(owner);
    }
}
