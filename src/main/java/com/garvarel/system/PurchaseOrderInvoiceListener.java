package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.createInvoice for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderInvoiceListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderInvoiceListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.createInvoice(owner);
	}
}
