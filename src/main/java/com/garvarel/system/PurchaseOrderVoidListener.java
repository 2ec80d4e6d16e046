package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.voidOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderVoidListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderVoidListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.voidOrder(owner);
	}
}
