package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action events, not item events, reach onUserChoiceItemStateChanged through this listener.
 */
final class SystemLogUserChoiceListener implements ActionListener {

    SystemLogUserChoiceListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.onUserChoiceItemStateChanged();
    }

    private SystemLogDialog owner;

}
