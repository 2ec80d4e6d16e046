package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PricingClearAllListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	PricingClearAllListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveItemReferenceUser.
	 */
	public final void actionPerformed(ActionEvent evt) {
		dialog.saveItemReferenceUser();
	}
}
