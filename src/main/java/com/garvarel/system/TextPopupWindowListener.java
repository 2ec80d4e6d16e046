package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Listener which confirms closing of dialog.
 */
final class TextPopupWindowListener extends WindowAdapter {

	/**
	 * Associated dialog
	 */
	private TextPopupDialog dialog;

	/**
	 * Constructor.
	 *
	 * @param dialog Associated window
	 */
	TextPopupWindowListener(TextPopupDialog dialog) {

		this.dialog = dialog;
	}

	/**
	 * Confirm dialog close.
	 *
	 * @param e Window closing event
	 */
	@Override
	public final void windowClosing(WindowEvent e) {

		// The dialog stays open unless the user answers Yes.
		if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
			dialog.dispose();
		}
	}

	/**
	 * Save size of the window
	 * 
	 * @param e Window close event
	 */
	@Override
	public final void windowClosed(WindowEvent e) {
		
		// windowClosed fires after dispose, whether closing came from Return or from a confirmed
		// close. The size is saved under the key restoreDialogSize reads.
		JournalDao.saveWindowSize("Pop-up", dialog.getSize());
	}
}
//end of TextPopupWindowListener
