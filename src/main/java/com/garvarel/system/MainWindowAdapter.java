package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is the main window adapter forwarding the opened, activated and closing events to the main frame.
 *
 */
final class MainWindowAdapter extends WindowAdapter {

	private MainFrame window;

	MainWindowAdapter(MainFrame mainFrame) {
		window = mainFrame;
	}

	/**
	 * Only these three events are forwarded, and every other window event uses WindowAdapter's
	 * empty methods.
	 */
	@Override
	public final void windowOpened(WindowEvent event) {
		window.windowOpened();
	}

	@Override
	public final void windowActivated(WindowEvent event) {
		window.windowActivated();
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		window.windowClosing();
	}

}
