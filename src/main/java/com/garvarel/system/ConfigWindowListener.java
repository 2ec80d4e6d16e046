/*
 * Window listener that asks for confirmation when its dialog is being closed, and disposes the
 * dialog only on a yes answer.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class ConfigWindowListener extends WindowAdapter {

    private ManualJournalConfigDialog dialog;

    ConfigWindowListener(ManualJournalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        // close only when the user confirms
        int choice = JournalDao.confirmCloseDialog(dialog);
        // Any other result leaves the dialog open; this relies on the dialog's do-nothing default
        // close action.
        if (choice == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }
}
