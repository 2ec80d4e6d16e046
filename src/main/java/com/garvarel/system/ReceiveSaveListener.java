package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ReceiveOrderDialog.saveReceipt for the owning dialog and ignores
 * the event itself.
 */
final class ReceiveSaveListener implements ActionListener {
	private ReceiveOrderDialog owner;

	ReceiveSaveListener(ReceiveOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ReceiveOrderDialog.saveReceipt(owner);
	}
}
