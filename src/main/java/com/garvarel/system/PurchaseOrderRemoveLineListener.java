package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderDialog.removeSelectedLine for the owning dialog and ignores
 * the event itself.
 */
final class PurchaseOrderRemoveLineListener implements ActionListener {
	private PurchaseOrderDialog owner;

	PurchaseOrderRemoveLineListener(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderDialog.removeSelectedLine(owner);
	}
}
