/*
 * Controls how a payment dialog closes. windowClosing disposes the dialog and drops it from the
 * shared open-dialog map only when confirmCloseDialog returns 0. The windowClosed event that
 * dispose fires then writes the invoice's current paid total into column 4 of the order's row in
 * the parent table.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PaymentWindowListener extends WindowAdapter
{
    private PurchasePaymentDialog dialog = null;
    
    PaymentWindowListener(PurchasePaymentDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e)
    {
        if(JournalDao.confirmCloseDialog(dialog) == 0)
        {
            dialog.openDialogs.remove(dialog.purchaseOrderId);
            this.dialog.dispose();
        }
    }
    
    @Override
    public final void windowClosed(WindowEvent e)
    {
        String message = JournalDao.formatMoney(JournalDao.getPurchaseInvoicePaid(dialog.invoiceId), true);
        JournalDao.updateCellById(dialog.parentTable, dialog.purchaseOrderId, 4, message);
    }
}
