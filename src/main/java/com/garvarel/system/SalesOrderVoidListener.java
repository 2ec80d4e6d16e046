package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.voidSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderVoidListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderVoidListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.voidSelectedOrder(owner);
	}
}
