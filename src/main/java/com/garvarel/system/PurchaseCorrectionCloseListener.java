/*
 * Asks for confirmation when a purchase correction dialog is closing and disposes it only on
 * OK_OPTION; any other answer leaves it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class PurchaseCorrectionCloseListener extends WindowAdapter {

    private PurchaseCorrectionDialog dialog;

    PurchaseCorrectionCloseListener(PurchaseCorrectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(this.dialog) == JOptionPane.OK_OPTION) {
            dialog.dispose();
        }
    }
}
