/*
 * Turns any action event into a WINDOW_CLOSING event whose source is its dialog, so the action
 * goes through the same windowClosing listeners as the window's close button.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class DialogEventDispatcher implements ActionListener 
{
	private JDialog dialog;
	
	private int eventId;

	DialogEventDispatcher(JDialog dialogPar)
	{
		this.dialog = dialogPar;
		
		this.eventId = WindowEvent.WINDOW_CLOSING;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		WindowEvent newEvent = new WindowEvent(this.dialog, this.eventId);
		
		this.dialog.dispatchEvent(newEvent);
	}
}
