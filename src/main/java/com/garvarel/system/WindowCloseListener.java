/*
 * Handles a window close request. The dialog does nothing on close by itself, so this disposes it
 * only after the user answers Yes in JournalDao.confirmCloseDialog.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class WindowCloseListener extends WindowAdapter {

    private ExpenseDialog dialog;

    WindowCloseListener(ExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }
}
