package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to PurchaseOrderFrame.openReports for the owning frame and ignores
 * the event itself.
 */
final class PurchaseOrderReportsListener implements ActionListener {
	private PurchaseOrderFrame owner;

	PurchaseOrderReportsListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		PurchaseOrderFrame.openReports(owner);
	}
}
