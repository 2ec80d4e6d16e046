/*
 * Forwards every action event to the owning SalesOrderFrame's search method.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesOrderSearchListener implements ActionListener {
	private SalesOrderFrame owner;

	SalesOrderSearchListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event itself is unused.
		owner.search();
	}
}
