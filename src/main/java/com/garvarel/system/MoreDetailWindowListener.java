/*
 * Handles the close box of a MoreDetailDialog: it is disposed only when
 * JournalDao.confirmCloseDialog returns 0, so any other result keeps the dialog and its unsaved
 * edits open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MoreDetailWindowListener extends WindowAdapter
{
    private MoreDetailDialog dialog;

    MoreDetailWindowListener(MoreDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
            dialog.dispose();
        }
    }
}
