package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event to AccountSelectionDialog.selectNone for the owner it was built with.
 */
final class ReportWindowAction2400Listener implements ActionListener {

	private AccountSelectionDialog owner;

	ReportWindowAction2400Listener(AccountSelectionDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.selectNone();
	}

}
