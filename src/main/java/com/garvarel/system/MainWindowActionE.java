/*
 * Forwards any action event, ignoring its details, to MainFrame.visitReportMenuActionPerformed on
 * the frame given at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionE implements ActionListener
{
	private MainFrame mainWindow;

	MainWindowActionE(MainFrame mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(ActionEvent e)
	{
		mainWindow.visitReportMenuActionPerformed();
	}
}
