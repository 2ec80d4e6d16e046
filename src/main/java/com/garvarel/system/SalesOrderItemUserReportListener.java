package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesOrderItemUserReportListener implements ActionListener {

	private SalesReportDialog dialog;
	
	// Set up the listener with the given dialog
	SalesOrderItemUserReportListener(SalesReportDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// Forwards the button press to showOrderItemUserReport.
		dialog.showOrderItemUserReport();
	}
}
