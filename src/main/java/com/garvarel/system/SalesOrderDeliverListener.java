package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.deliverSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderDeliverListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderDeliverListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.deliverSelectedOrder(owner);
	}
}
