/*
 * Asks for confirmation when the asset dialog's window is being closed and disposes the dialog
 * only on a yes answer.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class AssetWindowListener extends WindowAdapter {
    private AssetDialog dialog;

    AssetWindowListener(AssetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        int n = JournalDao.confirmCloseDialog(dialog);
        // Any other result, including a dismissed prompt, leaves the dialog open.
        if (n == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }
}
