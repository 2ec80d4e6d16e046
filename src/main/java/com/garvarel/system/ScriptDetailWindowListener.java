/*
 * Window hooks for ScriptDetailDialog: focus moves to the code editor on every activation, a close
 * request disposes only after a Yes confirmation, and the size is saved once the window is closed.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class ScriptDetailWindowListener extends WindowAdapter {

	private ScriptDetailDialog dialog;

	ScriptDetailWindowListener(ScriptDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowActivated(WindowEvent e) {
		dialog.codeEditor.requestFocusInWindow();
	}

	@Override
	public final void windowClosed(WindowEvent e) {
		JournalDao.saveWindowSize("Script Detail", dialog.getSize());
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
			dialog.dispose();
		}
	}
}
