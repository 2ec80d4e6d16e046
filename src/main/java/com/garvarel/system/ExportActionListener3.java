package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.selectAllUsers.
 */
final class ExportActionListener3 implements ActionListener {

	private SettingDialog dialog;

	ExportActionListener3(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.selectAllUsers();
	}
}
