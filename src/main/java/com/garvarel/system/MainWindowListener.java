/*
 * Forwards any action event from the component it listens to on to
 * MainFrame.performTaskFromOverflowMenu, ignoring the event itself.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowListener implements ActionListener {

	private MainFrame window;

	MainWindowListener(MainFrame mainFrame) {
		window = mainFrame;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		window.performTaskFromOverflowMenu();
	}
}
