/*
 * Handles the message window's shutdown. Closing asks for confirmation and disposes only on answer
 * 0. Disposal then stops the refresh timer, closes the connection and saves the size.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MessageWindowListener extends WindowAdapter
{
	private MessageFrame messageFrame;

	MessageWindowListener(MessageFrame messageFrame)
	{
		this.messageFrame = messageFrame;
	}

	public final void windowOpened(WindowEvent e){}

	public final void windowClosing(WindowEvent e)
	{
		// Because MessageFrame uses DO_NOTHING_ON_CLOSE, any other answer leaves the window open
		// and still registered in openWindows.
		if (JournalDao.confirmCloseModule(messageFrame) == 0)
		{
			messageFrame.openWindows.remove("Message");
			messageFrame.dispose();
		}
	}

	public final void windowClosed(WindowEvent e)
	{
		JournalDao.stopTimer(messageFrame.refreshTimer);
		JournalDao.closeConnection(messageFrame.connection);
		JournalDao.saveWindowSize("Message", messageFrame.getSize());
	}

	public final void windowActivated(WindowEvent e){}
}
