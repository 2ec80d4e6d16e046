package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the register action to the owning dialog's onRegisterActionPerformed.
 */
final class SystemLogRegisterListener implements ActionListener {

    SystemLogRegisterListener(SystemLogDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.onRegisterActionPerformed();
    }

    private SystemLogDialog owner;

}
