/*
 * Action listener that holds only its SettingDialog, set once at construction; each event calls
 * selectAllUsers on it, and the event object is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.selectAllUsers.
 */
final class UserSelectAllListener implements ActionListener {

	private SettingDialog dialog;

	UserSelectAllListener(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.selectAllUsers();
	}
}
