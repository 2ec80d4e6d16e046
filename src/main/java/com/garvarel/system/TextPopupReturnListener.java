package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the Return button.
 */
final class TextPopupReturnListener implements ActionListener {

	/**
	 * Associated dialog
	 */
	private TextPopupDialog dialog;

	/**
	 * Constructor.
	 *
	 * @param dialog Associated dialog
	 */
	TextPopupReturnListener(TextPopupDialog dialog) {

		this.dialog = dialog;
	}

	/**
	 * Close the dialog.
	 *
	 * @param e Return action event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {

		// Store edited text in the dialog
		dialog.text = JournalDao.nullToEmpty(dialog.textPane.getText());
		
		// Disposed only after storing the text, so the caller returning from the modal constructor
		// reads the edited text. A null becomes an empty string.
		dialog.dispose();
	}
}
//end of TextPopupReturnListener
