/*
 * Window listener for ColorSettingsDialog that runs when the window is being closed. It disposes
 * the dialog only when confirmCloseDialog returns 0.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ColorDialogCloseAdapter extends WindowAdapter {

	private ColorSettingsDialog dialog;

	ColorDialogCloseAdapter(final ColorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(final WindowEvent event) {
		if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
			this.dialog.dispose();
		}
	}
}
