/*
 * Asks for confirmation when the account dialog's window is closed, and disposes the dialog only
 * when that confirmation returns 0.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    private AccountDialog dialog;

    DialogCloseListener(AccountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
