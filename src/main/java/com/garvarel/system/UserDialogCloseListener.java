package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Correction button click to the owning frame's handler.
 */
final class UserDialogCloseListener implements ActionListener {
	private SalesOrderFrame owner;

	UserDialogCloseListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SalesOrderFrame.correctSelectedOrder(owner);
	}
}
