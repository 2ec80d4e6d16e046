package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the four window events the log dialog handles to its on* methods; other WindowAdapter
 * events are ignored.
 */
final class SystemLogWindowListener extends WindowAdapter {

    SystemLogWindowListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
	owner.onWindowOpened();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
	owner.onWindowClosing();
    }

    @Override
    public final void windowClosed(WindowEvent e) {
	owner.onWindowClosed();
    }

    @Override
    public final void windowActivated(WindowEvent e) {
	owner.onWindowActivated();
    }

    private SystemLogDialog owner;

}
