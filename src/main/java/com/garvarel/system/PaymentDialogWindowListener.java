/*
 * Handles the closing of a payment dialog. On a confirmed close it removes the dialog from
 * openDialogs by its order id and disposes it. Once the dialog has closed, it writes the invoice's
 * refreshed paid total into the parent table.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PaymentDialogWindowListener extends WindowAdapter {
	private PaymentDialog dialog;

	PaymentDialogWindowListener(PaymentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent we) {
		// A return value of 0 counts as confirmation; any other answer leaves the dialog open.
		if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
			this.dialog.openDialogs.remove(Long.valueOf(this.dialog.orderId));
			this.dialog.dispose();
		}
	}

	@Override
	public final void windowClosed(WindowEvent we) {
		// Refresh the paid amount shown for this order in the parent table
		String paid = JournalDao.formatMoney(
				JournalDao.getSaleInvoicePaid(this.dialog.invoiceId), true);
		// Column 4 of the row whose id is orderId receives the formatted paid total.
		JournalDao.updateCellById(this.dialog.parentTable, 
				this.dialog.orderId, 4, paid);
	}
}
