/*
 * Asks for confirmation when the user closes the update dialog and disposes it only on a yes
 * answer.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
	Window listener (used to dispose dialog on close)
*/
final class UpdateDialogWindowListener extends WindowAdapter {
	
	private UpdateDialog dialog;
	
	UpdateDialogWindowListener(UpdateDialog dialog) {this.dialog = dialog;}
	
	/**
	 * Nothing happens after disposal.
	 */
	@Override
	public final void windowClosed(WindowEvent evt) {}
	
	@Override
	public final void windowClosing(WindowEvent evt) {
		int closeDialog = JournalDao.confirmCloseDialog(dialog);
		// Any other answer leaves the dialog open, since the default close operation does nothing.
		if (closeDialog == JOptionPane.YES_OPTION) {dialog.dispose();}
	}
	
}
