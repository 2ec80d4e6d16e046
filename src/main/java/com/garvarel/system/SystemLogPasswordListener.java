package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the export action to the owning dialog's export.
 */
final class SystemLogPasswordListener implements ActionListener {

    SystemLogPasswordListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	SystemLogDialog.export(owner);
    }

    private SystemLogDialog owner;

}
