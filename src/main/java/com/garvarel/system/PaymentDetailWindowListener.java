/*
 * Confirms before closing the payment detail dialog and disposes it only when
 * JournalDao.confirmCloseDialog returns 0, since the dialog ignores close requests itself.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PaymentDetailWindowListener extends WindowAdapter {
        
    private PaymentDetailDialog dialog = null;

    PaymentDetailWindowListener(final PaymentDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        if(JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
