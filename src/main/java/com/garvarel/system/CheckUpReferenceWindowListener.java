package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Listener which confirms closing of dialog.
 */
final class CheckUpReferenceWindowListener extends WindowAdapter {

	/**
	 * Associated dialog
	 */
	private CheckUpReferenceDialog dialog;

	/**
	 * Constructor.
	 *
	 * @param dialog Associated window
	 */
	CheckUpReferenceWindowListener(CheckUpReferenceDialog dialog) {

		this.dialog = dialog;
	}

	/**
	 * Confirm dialog close.
	 *
	 * @param e Window closing event
	 */
	@Override
	public final void windowClosing(WindowEvent e) {

		// Any answer other than Yes keeps the dialog open, which works because its close operation
		// does nothing by itself.
		if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
			dialog.dispose();
		}
	}
}
//end of CheckUpReferenceWindowListener
