package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events of the from-date picker reach copyFromDate through this listener.
 */
final class SystemLogUserChoiceListener implements ActionListener {

    SystemLogUserChoiceListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	SystemLogDialog.copyFromDate(owner);
    }

    private SystemLogDialog owner;

}
