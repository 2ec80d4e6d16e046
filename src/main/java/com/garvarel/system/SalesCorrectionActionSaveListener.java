package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Action tab's save button to the owning dialog's saveAction.
 */
final class SalesCorrectionActionSaveListener implements ActionListener {
	private SalesCorrectionDialog owner;

	SalesCorrectionActionSaveListener(SalesCorrectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveAction();
	}
}
