package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesCorrectionUserSaveListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	SalesCorrectionUserSaveListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveUser.
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.saveUser();
	}
}
