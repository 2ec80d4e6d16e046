/*
 * Forwards any action event, ignoring its details, to
 * MainFrame.appointmentReportMenuActionPerformed on the frame given at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionB implements ActionListener
{
	private MainFrame mainWindow;

	MainWindowActionB(MainFrame mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(ActionEvent e)
	{
		mainWindow.appointmentReportMenuActionPerformed();
	}
}
