/*
 * Opens a new SystemLogDialog owned by the update dialog on each click.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	System log button
*/
final class LogButtonListener implements ActionListener {
	
	private UpdateDialog dialog;
	
	LogButtonListener(UpdateDialog dialog) {this.dialog = dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {new SystemLogDialog(dialog);}
	
}
