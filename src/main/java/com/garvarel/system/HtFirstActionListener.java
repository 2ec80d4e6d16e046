package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.toggleAllFilter for the owning dialog and ignores
 * the event itself.
 */
final class HtFirstActionListener implements ActionListener {
	private PurchaseOrderDialog owner;

	HtFirstActionListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.toggleAllFilter(owner);
	}
}
