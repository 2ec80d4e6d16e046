package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** After confirmation, closes the dialog and removes it from the openDialogs map. */
final class JournalWindowListener extends WindowAdapter {
    private JournalDialog owner;
    JournalWindowListener(JournalDialog owner) {
        this.owner = owner;
    }

    /**
     * Only a YES answer closes the dialog, removing its registry entry first. Any other answer
     * leaves it open and registered.
     */
    @Override public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(owner) == JOptionPane.YES_OPTION)
        {
            owner.openDialogs.remove(owner.journalId);
            owner.dispose();
        }
    }
}
