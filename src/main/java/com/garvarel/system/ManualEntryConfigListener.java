package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to AccountFrame.openManualEntryConfig; the event itself is unused.
 */
final class ManualEntryConfigListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountFrame.openManualEntryConfig();
	}

}
