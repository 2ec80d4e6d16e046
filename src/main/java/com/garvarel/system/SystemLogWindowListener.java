package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the four window events the log dialog handles to its static methods; other WindowAdapter
 * events are ignored.
 */
final class SystemLogWindowListener extends WindowAdapter {

    SystemLogWindowListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
	SystemLogDialog.focusSearchField(owner);
    }

    @Override
    public final void windowClosing(WindowEvent e) {
	SystemLogDialog.confirmClose(owner);
    }

    @Override
    public final void windowClosed(WindowEvent e) {
	SystemLogDialog.saveState(owner);
    }

    @Override
    public final void windowActivated(WindowEvent e) {
	SystemLogDialog.refreshLog(owner);
    }

    private SystemLogDialog owner;

}
