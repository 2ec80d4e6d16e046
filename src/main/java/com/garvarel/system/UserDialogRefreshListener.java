package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Export button click to the owning frame's handler.
 */
final class UserDialogRefreshListener implements ActionListener {
	private SalesOrderFrame owner;

	UserDialogRefreshListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SalesOrderFrame.exportTable(owner);
	}
}
