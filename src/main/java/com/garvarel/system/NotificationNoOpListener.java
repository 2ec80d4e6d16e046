/*
 * Ignores every action event; the notification dialog's date picker uses it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NotificationNoOpListener implements ActionListener
{
	public final void actionPerformed(ActionEvent e){}
}
