package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.openSelectedOrder for the owning frame and ignores
 * the event itself.
 */
final class ForwardingListener2700 implements ActionListener {
	private SalesOrderFrame owner;

	ForwardingListener2700(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.openSelectedOrder(owner);
	}
}
