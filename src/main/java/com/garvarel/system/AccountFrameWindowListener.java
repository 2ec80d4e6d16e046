package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles first focus, the close confirmation and saving the layout for AccountFrame.
 */
final class AccountFrameWindowListener extends WindowAdapter {

    private AccountFrame owner;

    /**
     * Class constructor.
     */
    AccountFrameWindowListener(AccountFrame frame) {
        owner = frame;
    }

    /**
     * Set focus to search text after rendering for the first time.
     */
    @Override
    public final void windowOpened(WindowEvent windowEvent) {
        owner.searchTextField.requestFocusInWindow();
    }

    /**
     * Confirm close.
     */
    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        // Only a 0 from the confirmation closes the window; otherwise it stays open because
        // closing does nothing by default.
        if (JournalDao.confirmCloseModule(owner) == 0) {
            owner.openWindows.remove("Account");
            owner.dispose();
        }
    }

    /**
     * Save window size and column widths when the window has been closed.
     */
    @Override
    public final void windowClosed(WindowEvent windowEvent) {
        // windowClosed follows dispose, so size and column widths are saved only after a confirmed
        // close.
        JournalDao.saveWindowSize("Account", owner.getSize());
        JournalDao.saveColumnWidths("Account", owner.accountTable);
    }
}
