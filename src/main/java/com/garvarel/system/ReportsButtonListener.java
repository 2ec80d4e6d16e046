package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.showReports for the owning window and ignores the
 * event itself.
 */
final class ReportsButtonListener implements ActionListener {
	private ProductWindow owner;

	ReportsButtonListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.showReports(owner);
	}
}
