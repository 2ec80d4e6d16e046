package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.clearLines for the owning dialog and ignores
 * the event itself.
 */
final class HtForwardListenerC implements ActionListener {
	private PurchaseOrderDialog owner;

	HtForwardListenerC(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.clearLines(owner);
	}
}
