package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.editProductKit for the owning window and ignores
 * the event itself.
 */
final class KitEditorButtonListener implements ActionListener {
	private ProductWindow owner;

	KitEditorButtonListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.editProductKit(owner);
	}
}
