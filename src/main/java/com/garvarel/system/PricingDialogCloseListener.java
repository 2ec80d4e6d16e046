package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PricingDialogCloseListener extends WindowAdapter {

	private SalesCorrectionDialog dialog;
	
	// Set up the listener with the given dialog
	PricingDialogCloseListener(SalesCorrectionDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Closing is left to closeDialog, which asks confirmClose. This listener never disposes the dialog itself.
	 */
	public final void windowClosing(WindowEvent evt) {
		dialog.closeDialog();
	}
}
