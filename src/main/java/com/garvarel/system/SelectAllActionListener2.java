package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.selectNoUsers.
 */
final class SelectAllActionListener2 implements ActionListener {

	private SettingDialog dialog;

	SelectAllActionListener2(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.selectNoUsers();
	}
}
