package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to AccountFrame.openClosing; the event itself is unused.
 */
final class ClosingActionListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountFrame.openClosing();
	}

}
