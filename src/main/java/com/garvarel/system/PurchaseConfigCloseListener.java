/*
 * Asks for confirmation when a PurchaseConfigDialog is being closed and disposes it only on
 * YES_OPTION; other answers keep the dialog open with its selections.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class PurchaseConfigCloseListener extends WindowAdapter {

	private PurchaseConfigDialog owner;

	PurchaseConfigCloseListener(PurchaseConfigDialog owner) {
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
