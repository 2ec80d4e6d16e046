/*
 * Asks for confirmation when the user edit dialog is being closed and disposes it only when the
 * answer is YES_OPTION. The adapter's other window callbacks do nothing.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class UserEditCloseListener extends WindowAdapter {
    
    private UserEditDialog dialog;
    
    UserEditCloseListener(UserEditDialog owner) {
        super();
        dialog = owner;
    }
    
    @Override
    public final void windowClosing(WindowEvent evt) {
        int confirm = JournalDao.confirmCloseDialog(dialog);
        if (confirm == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }
}
