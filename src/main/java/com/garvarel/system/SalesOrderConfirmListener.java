package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.confirmSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderConfirmListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderConfirmListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.confirmSelectedOrder(owner);
	}
}
