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

	/**
	 * Only a 0 answer from the confirmation disposes the dialog. windowClosed then stops the timer
	 * and saves the size and column widths.
	 */
	public final void windowClosing(WindowEvent e)
	{
		if (Utility.confirmCloseDialog(dialog) == 0){ dialog.dispose(); }
	}

	public final void windowClosed(WindowEvent e)
	{
		Utility.stopTimer(dialog.refreshTimer);
		Utility.saveWindowSize("Notification", dialog.getSize());
		Utility.saveColumnWidths("Notification", dialog.resultTable);
	}

	/**
	 * Every activation may rerun the search, depending on refreshIfAutomatic.
	 */
	public final void windowActivated(WindowEvent e)
	{
		Utility.refreshIfAutomatic(dialog.resultTable, dialog.searchButton);
	}
}
