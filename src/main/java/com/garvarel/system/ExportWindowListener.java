/*
 * Confirms before closing the export dialog and disposes it only when
 * JournalDao.confirmCloseDialog returns 0, since the dialog ignores close requests itself.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExportWindowListener extends WindowAdapter {
        
    private ExportDialog dialog = null;

    ExportWindowListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
