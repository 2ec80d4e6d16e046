package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.reload.
 */
final class ReloadActionListener implements ActionListener {

	private SettingDialog dialog;

	ReloadActionListener(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		SettingDialog.reload(this.dialog);
	}
}
