package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to AccountSelectionDialog.selectAll for the owner it was built with.
 */
final class AccountSelectionAllListener implements ActionListener {

	private AccountSelectionDialog owner;

	AccountSelectionAllListener(AccountSelectionDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.selectAll();
	}

}
