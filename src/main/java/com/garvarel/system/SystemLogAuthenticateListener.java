package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the authenticate action to the owning dialog's onAuthenticateActionPerformed.
 */
final class SystemLogAuthenticateListener implements ActionListener {

    SystemLogAuthenticateListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.onAuthenticateActionPerformed();
    }

    private SystemLogDialog owner;

}
