package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the closing event to ReceiveOrderDialog.closeWindow, which asks for confirmation; other
 * window events are ignored.
 */
final class ReceiveWindowCloseHandler extends WindowAdapter {
	private ReceiveOrderDialog owner;

	ReceiveWindowCloseHandler(ReceiveOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		ReceiveOrderDialog.closeWindow(owner);
	}
}
