package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ReceiveOrderDialog.updateLine for the owning dialog and ignores
 * the event itself.
 */
final class ReceiveUpdateListener implements ActionListener {
	private ReceiveOrderDialog owner;

	ReceiveUpdateListener(ReceiveOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ReceiveOrderDialog.updateLine(owner);
	}
}
