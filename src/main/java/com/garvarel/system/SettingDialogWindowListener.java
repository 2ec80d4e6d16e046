/*
 * Confirms before the settings dialog closes and, once it has been disposed, saves its size and
 * both tables' column widths under the keys the dialog restores from.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class SettingDialogWindowListener extends WindowAdapter {
	private SettingDialog dialog;

	SettingDialogWindowListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		// Only OK disposes; any other answer leaves the dialog open.
		if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.OK_OPTION) {
			dialog.dispose();
		}
	}

	@Override
	public final void windowClosed(WindowEvent event) {
		JournalDao.saveWindowSize("Setting", dialog.getSize());
		JournalDao.saveColumnWidths("Setting_User", dialog.userTable);
		JournalDao.saveColumnWidths("Setting_Parameter", dialog.parameterTable);
	}
}
