/*
 * Pressing Enter in MessageFrame's input field calls sendMessage, the same path the Send button
 * takes.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MessageInputListener implements java.awt.event.ActionListener
{
	private MessageFrame messageFrame;

	MessageInputListener(MessageFrame messageFrame)
	{
		this.messageFrame = messageFrame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		messageFrame.sendMessage();
	}
}
