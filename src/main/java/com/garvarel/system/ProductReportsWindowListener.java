/*
 * Close-button handler for ProductReportsDialog: the dialog is disposed only when the confirmation
 * returns YES, and any other answer leaves it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class ProductReportsWindowListener extends WindowAdapter {
    private ProductReportsDialog dialog;

    ProductReportsWindowListener(ProductReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        if (JournalDao.confirmCloseDialog(this.dialog) == JOptionPane.YES_OPTION) {
            this.dialog.dispose();
        }
    }
}
