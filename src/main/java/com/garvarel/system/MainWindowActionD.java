/*
 * Forwards any action event, ignoring its details, to MainFrame.visitMenuActionPerformed on the
 * frame given at construction.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionD implements ActionListener
{
	private MainFrame mainWindow;

	MainWindowActionD(MainFrame mainWindow)
	{
		this.mainWindow = mainWindow;
	}

	public final void actionPerformed(ActionEvent e)
	{
		mainWindow.visitMenuActionPerformed();
	}
}
