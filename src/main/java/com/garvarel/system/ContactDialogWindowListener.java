/*
 * Handles title-bar closing of the contact dialog, which does nothing on close by itself, by
 * disposing it only after the user confirms.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ContactDialogWindowListener extends WindowAdapter {
    private ContactDialog dialog;

    ContactDialogWindowListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        // 0 is JOptionPane.YES_OPTION; any other answer keeps the dialog open.
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
