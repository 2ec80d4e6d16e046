package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to AccountFrame.openPurchaseConfig; the event itself is unused.
 */
final class PurchaseConfigListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountFrame.openPurchaseConfig();
	}

}
