package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.exportTable for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderExportListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderExportListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.exportTable(owner);
	}
}
