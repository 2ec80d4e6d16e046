/*
 * Window listener for StockAdjustDialog that runs when the window is being closed. It disposes the
 * dialog only when confirmCloseDialog returns 0.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class StockAdjustCloseAdapter extends WindowAdapter {

	private StockAdjustDialog dialog;

	StockAdjustCloseAdapter(final StockAdjustDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(final WindowEvent event) {
		if (JournalDao.confirmCloseDialog(this.dialog) == 0) {
			this.dialog.dispose();
		}
	}
}
