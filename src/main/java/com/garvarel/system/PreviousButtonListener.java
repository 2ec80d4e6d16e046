/*
 * Moves the tip dialog back one tip on button press, calling showTip with random false and
 * previous true.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousButtonListener implements ActionListener {

	private TipOfTheDayDialog dialog;

	PreviousButtonListener(final TipOfTheDayDialog _dialog) {
		dialog = _dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		dialog.showTip(false, true);
	}
}
