/*
 * Passes the owning delivery order dialog to the static DeliveryOrderDialog.printAction on every
 * action event; the event itself is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeliveryOrderPrintListener implements ActionListener {
	
	private DeliveryOrderDialog self;
	
	DeliveryOrderPrintListener(DeliveryOrderDialog self) {
		this.self = self;
	}
	
	public final void actionPerformed(ActionEvent actionEvent) {
		DeliveryOrderDialog.printAction(self);
	}
}
