package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the password field is forwarded to the owning dialog's onPasswordFieldAction.
 */
final class SystemLogPasswordListener implements ActionListener {

    SystemLogPasswordListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.onPasswordFieldAction();
    }

    private SystemLogDialog owner;

}
