/*
 * Binds the Print button to its dialog and ignores the event, so printing acts on whichever
 * delivery-order tab is selected at click time.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Print button clicks to SaleDeliveryListDialog.printAction for its dialog.
 */
final class SaleDeliveryListPrintListener implements ActionListener {
	
	private SaleDeliveryListDialog self;
	
	SaleDeliveryListPrintListener(SaleDeliveryListDialog self) {
		this.self = self;
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		SaleDeliveryListDialog.printAction(self);
	}
}
