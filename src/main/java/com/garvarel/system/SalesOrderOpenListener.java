package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.openSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderOpenListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderOpenListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.openSelectedOrder(owner);
	}
}
