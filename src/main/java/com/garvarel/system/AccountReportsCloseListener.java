/*
 * Intercepts the window close of an AccountReportsDialog and disposes it only when
 * JournalDao.confirmCloseDialog returns YES_OPTION; any other answer leaves the dialog open.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class AccountReportsCloseListener extends WindowAdapter {

	private AccountReportsDialog owner;

	AccountReportsCloseListener(AccountReportsDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void windowClosing(WindowEvent e) {
		if (JournalDao.confirmCloseDialog(owner) == JOptionPane.YES_OPTION) {
			owner.dispose();
		}
	}

}
