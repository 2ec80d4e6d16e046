package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to SalesOrderFrame.registerPayment for the owning frame and ignores
 * the event itself.
 */
final class SalesOrderPaymentListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderPaymentListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SalesOrderFrame.registerPayment(owner);
	}
}
