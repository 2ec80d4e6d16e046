package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.showKitMoves for the owning window and ignores the
 * event itself.
 */
final class KitMovesButtonListener implements ActionListener {
	private ProductWindow owner;

	KitMovesButtonListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.showKitMoves(owner);
	}
}
