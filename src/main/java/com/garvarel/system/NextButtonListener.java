/*
 * Moves the tip dialog to the next tip on button press, calling showTip with random and previous
 * both false.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextButtonListener implements ActionListener {

	private TipOfTheDayDialog dialog;

	NextButtonListener(final TipOfTheDayDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		dialog.showTip(false, false);
	}
}
