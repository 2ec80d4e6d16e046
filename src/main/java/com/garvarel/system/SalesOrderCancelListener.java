package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.cancelSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderCancelListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderCancelListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.cancelSelectedOrder(owner);
	}
}
