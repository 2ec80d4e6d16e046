package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to AccountFrame.openPaymentConfig; the event itself is unused.
 */
final class PaymentConfigListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountFrame.openPaymentConfig();
	}

}
