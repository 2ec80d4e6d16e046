/*
 * Asks for confirmation when the Add Payment window is closed and disposes the dialog only when
 * JournalDao.confirmCloseDialog returns 0.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AddPaymentWindowListener extends WindowAdapter {
        
    private AddPaymentDialog dialog = null;

    AddPaymentWindowListener(final AddPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        if(JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
