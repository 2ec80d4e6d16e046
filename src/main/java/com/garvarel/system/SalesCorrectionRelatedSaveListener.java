package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesCorrectionRelatedSaveListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	SalesCorrectionRelatedSaveListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveRelated.
	 */
	public final void actionPerformed(ActionEvent evt) {
		dialog.saveRelated();
	}
}
