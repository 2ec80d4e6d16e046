package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.saveOrder for the owning dialog and ignores
 * the event itself.
 */
final class PurchaseOrderSaveListener implements ActionListener {
	private PurchaseOrderDialog owner;

	PurchaseOrderSaveListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.saveOrder(owner);
	}
}
