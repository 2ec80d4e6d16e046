package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.openOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderOpenListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderOpenListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.openOrder(owner);
	}
}
