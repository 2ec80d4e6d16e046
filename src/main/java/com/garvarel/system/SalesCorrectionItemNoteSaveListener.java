package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesCorrectionItemNoteSaveListener implements ActionListener {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	SalesCorrectionItemNoteSaveListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Forwards the button press to saveItemNote.
	 */
	public final void actionPerformed(ActionEvent e) {
		dialog.saveItemNote();
	}
}
