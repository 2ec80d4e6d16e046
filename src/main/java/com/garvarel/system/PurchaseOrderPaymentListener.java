package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.payOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderPaymentListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderPaymentListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.payOrder(owner);
	}
}
