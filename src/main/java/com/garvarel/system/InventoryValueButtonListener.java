package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.showInventoryValue for the owning window and
 * ignores the event itself.
 */
final class InventoryValueButtonListener implements ActionListener {
	private ProductWindow owner;

	InventoryValueButtonListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.showInventoryValue(owner);
	}
}
