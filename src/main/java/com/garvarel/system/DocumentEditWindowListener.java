/*
 * Handles the edit dialog's window events. Closing asks for confirmation and disposes only on
 * answer 0. Disposal saves the size under the same "Data Detail" key that the dialog restores, and
 * each activation moves focus to the content editor.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Meminta konfirmasi saat menutup, menyimpan ukuran jendela, dan memfokuskan editor.
 */
final class DocumentEditWindowListener
extends WindowAdapter {
    private DocumentEditDialog dialog;
    
    DocumentEditWindowListener(final DocumentEditDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosing(final WindowEvent we) {
        final int answer = JournalDao.confirmCloseDialog(this.dialog);
        if (answer == 0) {
            this.dialog.dispose();
        }
    }
    
    @Override
    public final void windowClosed(final WindowEvent we) {
        JournalDao.saveWindowSize("Data Detail", this.dialog.getSize());
    }
    
    @Override
    public final void windowActivated(final WindowEvent we) {
        this.dialog.contentEditor.requestFocusInWindow();
    }
}
