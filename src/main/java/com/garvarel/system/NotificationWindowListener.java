/*
 * Handles the notification dialog's window events. Opening focuses the day-before combo, and
 * closing disposes only when the confirmation returns 0. Disposal stops the refresh timer and
 * saves the size and column widths under "Notification". Each activation calls refreshIfAutomatic
 * with the table and Search button.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NotificationWindowListener extends WindowAdapter
{
	private NotificationDialog dialog;

	NotificationWindowListener(NotificationDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void windowOpened(WindowEvent e)
	{
		dialog.dayBeforeCombo.requestFocusInWindow();
	}

	public final void windowClosing(WindowEvent e)
	{
		if (JournalDao.confirmCloseDialog(dialog) == 0){ dialog.dispose(); }
	}

	public final void windowClosed(WindowEvent e)
	{
		JournalDao.stopTimer(dialog.refreshTimer);
		JournalDao.saveWindowSize("Notification", dialog.getSize());
		JournalDao.saveColumnWidths("Notification", dialog.resultTable);
	}

	public final void windowActivated(WindowEvent e)
	{
		JournalDao.refreshIfAutomatic(dialog.resultTable, dialog.searchButton);
	}
}
