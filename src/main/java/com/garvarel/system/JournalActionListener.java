/*
 * Ties one AccountFrame to an action source, so each event calls the frame's static journal
 * routine with that frame and the event itself goes unread.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JournalActionListener implements ActionListener {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    JournalActionListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Show the journal of the selected account.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        AccountFrame.showJournal(owner);
    }
}
