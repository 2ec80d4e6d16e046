package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closes the user dialog only on a YES answer; any other answer keeps it open with its edits.
 */
final class DialogCloseListener8 extends WindowAdapter {
    
    private UserEditDialog dialog;
    
    DialogCloseListener8(UserEditDialog owner) {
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
