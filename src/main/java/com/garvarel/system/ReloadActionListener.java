/*
 * Action listener that keeps a SettingDialog and, on every action event, calls its
 * openOrderAction. It ignores the event and does no checks of its own.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the button to SettingDialog.openOrderAction.
 */
final class ReloadActionListener implements ActionListener {

	private SettingDialog dialog;

	ReloadActionListener(final SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		this.dialog.openOrderAction();
	}
}
