package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every action event to ProductWindow.adjustStock for the owning window and ignores the
 * event itself.
 */
final class StockAdjustmentButtonListener implements ActionListener {
	private ProductWindow owner;

	StockAdjustmentButtonListener(ProductWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ProductWindow.adjustStock(owner);
	}
}
