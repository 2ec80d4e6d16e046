/*
 * Moves keyboard focus to the password field the first time the login window gains focus while the
 * username field holds non-blank text. That text may be a remembered name or one typed before the
 * window lost focus. The frame's flag then stops any further moves, and losing focus does nothing.
 */
package com.garvarel.system;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

final class LoginWindowFocusListener implements WindowFocusListener {

    LoginWindowFocusListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void windowGainedFocus(WindowEvent event) {
	String s;
	s = JournalDao.nullToEmpty(owner.usernameField.getText()).trim();
	// with a remembered user name, focus moves to the password once
	if (!owner.focusMovedToPassword && s.length() > 0) {
	    owner.focusMovedToPassword = true;
	    owner.passwordField.requestFocusInWindow();
	}
    }

    @Override
    public final void windowLostFocus(WindowEvent event) {
    }

    private LoginFrame owner;

}
