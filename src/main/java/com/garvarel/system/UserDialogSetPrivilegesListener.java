package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Print button click to the owning frame's handler.
 */
final class UserDialogSetPrivilegesListener implements ActionListener {
	private SalesOrderFrame owner;

	UserDialogSetPrivilegesListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SalesOrderFrame.printTable(owner);
	}
}
