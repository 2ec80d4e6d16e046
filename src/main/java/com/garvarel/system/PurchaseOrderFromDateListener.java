package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.syncToDate for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderFromDateListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderFromDateListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.syncToDate(owner);
	}
}
