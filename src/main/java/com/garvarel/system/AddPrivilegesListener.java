/*
 * Keeps the SettingDialog it was built with; each action event runs addPrivileges on that dialog,
 * ignoring the event.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.addPrivileges.
 */
final class AddPrivilegesListener implements ActionListener {

	private SettingDialog dialog;

	AddPrivilegesListener(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.addPrivileges();
	}
}
