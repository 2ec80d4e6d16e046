/*
 * Forwards any action event, ignoring its details, to MainFrame.appointmentMenuActionPerformed on
 * the frame given at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionA implements ActionListener
{
	private MainFrame mainWindow;

	MainWindowActionA(MainFrame mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(ActionEvent e)
	{
		mainWindow.appointmentMenuActionPerformed();
	}
}
