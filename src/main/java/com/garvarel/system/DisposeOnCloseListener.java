/*
 * Disposes its AccountSelectionDialog as soon as a window close is requested, with no confirmation
 * step.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DisposeOnCloseListener extends WindowAdapter {
	
	private AccountSelectionDialog owner;

	DisposeOnCloseListener(AccountSelectionDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
		owner.dispose();
	}
}
