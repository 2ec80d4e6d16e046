package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to AccountSelectionDialog.acceptSelection for the owner it was built with.
 */
final class AccountSelectionActionListener implements ActionListener {

	private AccountSelectionDialog owner;

	AccountSelectionActionListener(AccountSelectionDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.acceptSelection();
	}

}
