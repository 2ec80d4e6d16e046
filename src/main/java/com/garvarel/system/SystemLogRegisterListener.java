package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the print action to the owning dialog's print.
 */
final class SystemLogRegisterListener implements ActionListener {

    SystemLogRegisterListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	SystemLogDialog.print(owner);
    }

    private SystemLogDialog owner;

}
