/*
 * Routes the frame's window events to static SalesOrderFrame handlers: focusing the search field
 * on open, closing, saving state once closed, and refreshing the table each time the window is
 * activated.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class UserDialogWindowListener extends WindowAdapter {
	private SalesOrderFrame owner;

	UserDialogWindowListener(SalesOrderFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void windowOpened(WindowEvent event) {
		SalesOrderFrame.focusSearchField(owner);
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		SalesOrderFrame.closeFrame(owner);
	}

	@Override
	public final void windowClosed(WindowEvent event) {
		SalesOrderFrame.saveFrameState(owner);
	}

	@Override
	public final void windowActivated(WindowEvent event) {
		SalesOrderFrame.refreshTable(owner);
	}
}
