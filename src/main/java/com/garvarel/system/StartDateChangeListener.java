/*
 * Copies the date chosen in the start picker into the end picker, so picking a start date also
 * resets the end date to it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateChangeListener implements ActionListener {

	private AccountReportsDialog owner;

	StartDateChangeListener(AccountReportsDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.endDatePicker.setDate(owner.startDatePicker.getDate());
	}

}
