package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.cancelOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderCancelListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderCancelListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.cancelOrder(owner);
	}
}
