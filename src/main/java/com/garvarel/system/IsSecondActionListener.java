package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Action tab's save button to the owning dialog's saveAction.
 */
final class IsSecondActionListener implements ActionListener {
	private SalesCorrectionDialog owner;

	IsSecondActionListener(SalesCorrectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveAction();
	}
}
