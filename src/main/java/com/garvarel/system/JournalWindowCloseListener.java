/*
 * Asks for confirmation when the JournalWindow is closing. The window is disposed only if
 * confirmCloseDialog returns 0; otherwise it stays open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class JournalWindowCloseListener extends WindowAdapter {
    private JournalWindow dialog;

    JournalWindowCloseListener(final JournalWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent event) {
        if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
            this.dialog.dispose();
        }
    }
}
