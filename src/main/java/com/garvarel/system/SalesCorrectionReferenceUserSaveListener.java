package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesCorrectionReferenceUserSaveListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	SalesCorrectionReferenceUserSaveListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveItemReferenceUser.
	 */
	public final void actionPerformed(ActionEvent evt) {
		dialog.saveItemReferenceUser();
	}
}
