/*
 * Each click of MessageFrame's Send button calls sendMessage, so clicking Send and pressing Enter
 * in the input field behave alike.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MessageSendListener implements java.awt.event.ActionListener
{
	private MessageFrame messageFrame;

	MessageSendListener(MessageFrame messageFrame)
	{
		this.messageFrame = messageFrame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		messageFrame.sendMessage();
	}
}
