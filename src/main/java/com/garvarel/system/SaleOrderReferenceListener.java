/*
 * Forwards every action event to the owning SaleOrderDialog, which opens its selected resource
 * dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaleOrderReferenceListener implements ActionListener {
	private SaleOrderDialog owner;

	SaleOrderReferenceListener(SaleOrderDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// The event itself is unused.
		owner.openSelectedResourceDialog();
	}
}
