package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Print Order button click to the owning frame's handler.
 */
final class UserDialogAddPrivilegesListener implements ActionListener {
	private SalesOrderFrame owner;

	UserDialogAddPrivilegesListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SalesOrderFrame.printSelectedOrder(owner);
	}
}
