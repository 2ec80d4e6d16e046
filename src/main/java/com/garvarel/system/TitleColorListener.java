/*
 * Title-color listener for ColorSettingsDialog. It opens a JColorChooser titled with the button
 * text and preset to the saved medical.color.1. When a color is chosen, it sets the button's text
 * color, writes the hex to the config at once and records it in pendingColors. Cancel returns null
 * and changes nothing.
 */
package com.garvarel.system;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

final class TitleColorListener implements ActionListener {

	private ColorSettingsDialog dialog;

	TitleColorListener(final ColorSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final Color color;
		if ((color = JColorChooser.showDialog(this.dialog, this.dialog.titleColorButton.getText(), JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.1")))) != null) {
			final String hex = JournalDao.colorToHex(color);
			this.dialog.titleColorButton.setForeground(color);
			JournalDao.setUserConfig("medical.color.1", hex);
			this.dialog.pendingColors.put("medical.color.1", hex);
		}
	}
}
