package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.copyStartDate for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderStartDateListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderStartDateListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.copyStartDate(owner);
	}
}
