package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.toggleSearchFields for the owning window and
 * ignores the event itself.
 */
final class AllCheckBoxListener implements ActionListener {
	private ProductWindow owner;

	AllCheckBoxListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.toggleSearchFields(owner);
	}
}
