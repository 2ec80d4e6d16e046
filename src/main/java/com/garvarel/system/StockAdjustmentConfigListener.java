package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to AccountFrame.openStockAdjustmentConfig; the event itself is unused.
 */
final class StockAdjustmentConfigListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountFrame.openStockAdjustmentConfig();
	}

}
