/*
 * Action listener for the color dialog's Save button. It only disposes the dialog, because each
 * picked color was already written to the user config when it was chosen.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorDialogCloseButtonListener implements ActionListener {

	private ColorSettingsDialog dialog;

	ColorDialogCloseButtonListener(final ColorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.dispose();
	}
}
