/*
 * Asks for confirmation when the editor dialog's close button is pressed, and disposes the dialog
 * only if the user answers yes.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class EditorWindowCloseListener extends WindowAdapter {

	private TextEditorDialog dialog;

	EditorWindowCloseListener(final TextEditorDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void windowClosing(final WindowEvent e) {
		// Any answer other than YES_OPTION, such as No, Cancel or closing the prompt, leaves the
		// dialog open, which works because the dialog ignores close requests by default.
		if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
			dialog.dispose();
		}
	}
}
