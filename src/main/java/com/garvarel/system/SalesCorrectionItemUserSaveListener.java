package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesCorrectionItemUserSaveListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	SalesCorrectionItemUserSaveListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveItemUser.
	 */
	public final void actionPerformed(ActionEvent evt) {
		dialog.saveItemUser();
	}
}
