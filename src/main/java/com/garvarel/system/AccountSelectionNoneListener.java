package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to AccountSelectionDialog.selectNone for the owner it was built with.
 */
final class AccountSelectionNoneListener implements ActionListener {

	private AccountSelectionDialog owner;

	AccountSelectionNoneListener(AccountSelectionDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.selectNone();
	}

}
