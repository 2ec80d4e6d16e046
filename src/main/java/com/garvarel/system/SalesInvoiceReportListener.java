package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesInvoiceReportListener implements ActionListener {

	private SalesReportDialog dialog;
	
	// Set up the listener with the given dialog
	SalesInvoiceReportListener(SalesReportDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// Forwards the button press to showInvoiceReport.
		dialog.showInvoiceReport();
	}
}
