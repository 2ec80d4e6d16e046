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

	username = AppHelper
		.nullToEmpty(owner.usernameField.getText()).trim();
	password = AppHelper
		.nullToEmpty(new String(owner.passwordField.getPassword()))
		.trim();
	remember = owner.rememberCheckBox.isSelected();
	// A blank user name or password does nothing.
	if (username.isEmpty() || password.isEmpty()) {
	    return;
	}
	// A non-null result from connect is an error text.
	if ((message = AppHelper.connect(username, password)) != null) {
	    AppHelper.showError(owner, message);
	    return;
	}
	// An empty result means success; a failed initialisation exits with status 1.
	if (!(message = AppHelper.initializeDatabase()).isEmpty()) {
	    AppHelper.showError(owner, message);
	    System.exit(1);
	}
	if (remember) {
	    AppHelper.saveOrUpdateSetting("remember", username);
	} else {
	    // Unticked, the remembered name is cleared.
	    AppHelper.saveOrUpdateSetting("remember", "");
	}
	AppHelper.logLogin();
	// Disposed first, so a failure to construct the main class is shown with no owner.
	owner.dispose();
	try {
	    owner.mainClass.newInstance();
	} catch (Exception e) {
	    AppHelper.showError((Component) null,
		    AppHelper.getExceptionMessage(e));
	}
	return;
    }

    private LoginFrame owner;

}
