package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.searchProducts for the owning dialog and ignores
 * the event itself.
 */
final class HtSecondActionListener implements ActionListener {
	private PurchaseOrderDialog owner;

	HtSecondActionListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.searchProducts(owner);
	}
}
