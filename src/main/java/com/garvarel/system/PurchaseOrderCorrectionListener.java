package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.correctOrder for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderCorrectionListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderCorrectionListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.correctOrder(owner);
	}
}
