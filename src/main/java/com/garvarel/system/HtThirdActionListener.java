package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.addSelectedProduct for the owning dialog and ignores
 * the event itself.
 */
final class HtThirdActionListener implements ActionListener {
	private PurchaseOrderDialog owner;

	HtThirdActionListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.addSelectedProduct(owner);
	}
}
