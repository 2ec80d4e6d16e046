/*
 * Handles the close request of a PurchaseReportDialog. It disposes the dialog only when
 * JournalDao.confirmCloseDialog returns 0; any other result leaves it open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PurchaseDialogCloseListener
extends WindowAdapter {
    private PurchaseReportDialog owner;

    PurchaseDialogCloseListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        if (JournalDao.confirmCloseDialog(this.owner) == 0) {
            this.owner.dispose();
        }
    }
}
