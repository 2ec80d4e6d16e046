/*
 * Handles the dialog's window-close request: it asks for confirmation and, only on OK, removes the
 * dialog's order id from the shared open-dialog map and disposes the dialog.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class CheckUpWindowListener extends WindowAdapter {
    private CheckUpResultDialog parentDialog = null;
    
    CheckUpWindowListener(CheckUpResultDialog parentDialog) {
        super();
        this.parentDialog = parentDialog;
    }

    /**
     * Any answer other than OK leaves the dialog open, since the dialog itself is set to do
     * nothing on close.
     */
    @Override
    public void windowClosing(WindowEvent evt)  {
        int choice = JournalDao.confirmCloseDialog(parentDialog);
        if (choice == JOptionPane.OK_OPTION) {
            parentDialog.openDialogs.remove(parentDialog.orderId);
            parentDialog.dispose();
        }
    }
}
