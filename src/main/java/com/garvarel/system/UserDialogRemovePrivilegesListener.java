package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Reports button click to the owning frame's handler.
 */
final class UserDialogRemovePrivilegesListener implements ActionListener {
	private SalesOrderFrame owner;

	UserDialogRemovePrivilegesListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SalesOrderFrame.showReports(owner);
	}
}
