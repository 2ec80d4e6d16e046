package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OptionSelectCloseListener extends WindowAdapter {

	private OptionSelectDialog dialog;
	
	// Set up the listener with the given dialog
	OptionSelectCloseListener(OptionSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Closing from the window frame disposes without touching selectedValues, so the result stays
	 * empty.
	 */
	public final void windowClosing(WindowEvent evt) {
		dialog.dispose();
	}
}
