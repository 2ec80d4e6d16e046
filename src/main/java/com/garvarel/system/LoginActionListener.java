/*
 * Carries out a login from the login frame. It trims both credentials, connects, prepares the
 * database, stores or clears the remembered user name, records the login, closes the frame and
 * creates the main window through reflection. A click with an empty user name or password does
 * nothing.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginActionListener implements ActionListener {

    LoginActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	String username, password;
	boolean remember;
	String message;

	username = JournalDao
		.nullToEmpty(owner.usernameField.getText()).trim();
	password = JournalDao
		.nullToEmpty(new String(owner.passwordField.getPassword()))
		.trim();
	remember = owner.rememberCheckBox.isSelected();
	if (username.isEmpty() || password.isEmpty()) {
	    return;
	}
	// connect signals success with null and failure with a message, unlike initializeDatabase and
	// the settings calls, which return an empty string on success.
	if ((message = JournalDao.connect(username, password)) != null) {
	    JournalDao.showError(owner, message);
	    return;
	}
	if (!(message = JournalDao.initializeDatabase()).isEmpty()) {
	    JournalDao.showError(owner, message);
	    // A failed database initialization ends the process with status 1 once the error is shown,
	    // instead of returning to the form.
	    System.exit(1);
	}
	// Storing an empty value clears a previously remembered name, so unticking the box stops the
	// prefill next time.
	if (remember) {
	    JournalDao.saveOrUpdateSetting("remember", username);
	} else {
	    JournalDao.saveOrUpdateSetting("remember", "");
	}
	JournalDao.logLogin();
	owner.dispose();
	try {
	    // newInstance needs an accessible no-argument constructor on mainClass. Its failure is
	    // shown with no parent component because the login frame is already disposed.
	    owner.mainClass.newInstance();
	} catch (Exception e) {
	    JournalDao.showError((Component) null,
		    JournalDao.getExceptionMessage(e));
	}
	return;
    }

    private LoginFrame owner;

}
