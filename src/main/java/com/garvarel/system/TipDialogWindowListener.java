package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TipDialogWindowListener extends WindowAdapter {

	private TipOfTheDayDialog dialog;

	TipDialogWindowListener(final TipOfTheDayDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void windowClosing(final WindowEvent evt) {
		dialog.dispose();
	}

	@Override
	public final void windowClosed(final WindowEvent evt) {
		// Runs once the dialog is disposed, so the preference is stored however dispose was
		// reached.
		JournalDao.saveBoolean(
			"Tip of the Day_show", dialog.showTipsCheckBox.isSelected());
	}
}
