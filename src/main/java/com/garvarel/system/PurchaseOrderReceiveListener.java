package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.receiveOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderReceiveListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderReceiveListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.receiveOrder(owner);
	}
}
