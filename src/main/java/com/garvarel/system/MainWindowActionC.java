/*
 * Forwards any action event, ignoring its details, to MainFrame.notificationMenuActionPerformed on
 * the frame given at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionC implements ActionListener
{
	private MainFrame mainWindow;

	MainWindowActionC(MainFrame mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(ActionEvent e)
	{
		mainWindow.notificationMenuActionPerformed();
	}
}
