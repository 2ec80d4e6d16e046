package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the search action to the owning dialog's search.
 */
final class SystemLogAuthenticateListener implements ActionListener {

    SystemLogAuthenticateListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	SystemLogDialog.search(owner);
    }

    private SystemLogDialog owner;

}
