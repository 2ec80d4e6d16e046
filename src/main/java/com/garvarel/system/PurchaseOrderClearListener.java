package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.clearLines for the owning dialog and ignores
 * the event itself.
 */
final class PurchaseOrderClearListener implements ActionListener {
	private PurchaseOrderDialog owner;

	PurchaseOrderClearListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.clearLines(owner);
	}
}
