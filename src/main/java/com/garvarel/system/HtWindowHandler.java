package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the open and closing events of a PurchaseOrderDialog to requestSearchFocus and
 * closeIfConfirmed; other window events are ignored.
 */
final class HtWindowHandler extends WindowAdapter {
	private PurchaseOrderDialog owner;

	HtWindowHandler(PurchaseOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void windowOpened(WindowEvent event) {
		PurchaseOrderDialog.requestSearchFocus(owner);
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		PurchaseOrderDialog.closeIfConfirmed(owner);
	}
}
