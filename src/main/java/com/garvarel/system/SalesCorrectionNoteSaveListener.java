package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Note tab's save button to the owning dialog's saveNote.
 */
final class SalesCorrectionNoteSaveListener implements ActionListener {
	private SalesCorrectionDialog owner;

	SalesCorrectionNoteSaveListener(SalesCorrectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveNote();
	}
}
