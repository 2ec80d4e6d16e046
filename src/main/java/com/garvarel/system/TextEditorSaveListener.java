/*
 * Stores the editor pane's text in the dialog's text field, with null turned into an empty string,
 * then disposes the dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextEditorSaveListener implements ActionListener {

	private TextEditorDialog dialog;

	TextEditorSaveListener(final TextEditorDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		dialog.text = JournalDao.nullToEmpty(dialog.editorPane.getText());
		dialog.dispose();
	}
}
