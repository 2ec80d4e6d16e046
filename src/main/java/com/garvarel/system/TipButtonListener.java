/*
 * Opens a new TipOfTheDayDialog owned by the update dialog on each click.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	Show tip of the day button
*/
final class TipButtonListener implements ActionListener {
	
	private UpdateDialog dialog;
	
	TipButtonListener(UpdateDialog dialog) {this.dialog = dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {new TipOfTheDayDialog(dialog);}
	
}
