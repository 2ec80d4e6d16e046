/*
 * Handles the close box of a ContactReportsDialog, which otherwise does nothing on close: the
 * dialog is disposed only when JournalDao.confirmCloseDialog returns 0, and any other result keeps
 * it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ContactReportsWindowListener extends WindowAdapter
{
    private ContactReportsDialog dialog;

    ContactReportsWindowListener(ContactReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
            dialog.dispose();
        }
    }
}
