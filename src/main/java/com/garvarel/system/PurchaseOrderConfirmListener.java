package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.confirmOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderConfirmListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderConfirmListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.confirmOrder(owner);
	}
}
