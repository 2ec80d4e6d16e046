package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.printOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderPrintOrderListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderPrintOrderListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.printOrder(owner);
	}
}
