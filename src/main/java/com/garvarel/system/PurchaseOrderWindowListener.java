/*
 * Ties a purchase order frame's window life cycle to its static handlers. It focuses the search
 * field on open, routes closing to closeFrame, saves state once the window has closed, and reloads
 * orders on every activation.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PurchaseOrderWindowListener extends WindowAdapter {
	private PurchaseOrderFrame owner;

	PurchaseOrderWindowListener(PurchaseOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void windowOpened(WindowEvent event) {
		PurchaseOrderFrame.focusSearchField(owner);
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		PurchaseOrderFrame.closeFrame(owner);
	}

	@Override
	public final void windowClosed(WindowEvent event) {
		PurchaseOrderFrame.saveFrameState(owner);
	}

	@Override
	public final void windowActivated(WindowEvent event) {
		PurchaseOrderFrame.reloadOrders(owner);
	}
}
