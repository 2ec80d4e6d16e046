package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.forwardAction3700 for the owning frame and ignores
 * the event itself.
 */
final class ForwardingListener3700 implements ActionListener {
	private SalesOrderFrame owner;

	ForwardingListener3700(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.forwardAction3700(owner);
	}
}
