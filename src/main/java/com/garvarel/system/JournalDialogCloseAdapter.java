/*
 * Confirms before closing the journal dialog, which ignores close requests on its own, and
 * disposes it only when the answer is Yes.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class JournalDialogCloseAdapter extends WindowAdapter {
    private AccountEntryDialog owner;

    JournalDialogCloseAdapter(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent closeEvent) {
        if (JournalDao.confirmCloseDialog(this.owner) == JOptionPane.YES_OPTION) {
            this.owner.dispose();
        }
    }
}
