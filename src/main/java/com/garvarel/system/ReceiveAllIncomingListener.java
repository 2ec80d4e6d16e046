package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ReceiveOrderDialog.showAllIncoming for the owning dialog and
 * ignores the event itself.
 */
final class ReceiveAllIncomingListener implements ActionListener {
	private ReceiveOrderDialog owner;

	ReceiveAllIncomingListener(ReceiveOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ReceiveOrderDialog.showAllIncoming(owner);
	}
}
