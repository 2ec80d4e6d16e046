package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.printTable for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderPrintListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderPrintListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.printTable(owner);
	}
}
