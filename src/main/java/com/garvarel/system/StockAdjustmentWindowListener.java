/*
 * Intercepts the closing of StockAdjustmentDialog, whose own close operation does nothing, and
 * disposes the dialog only when the close confirmation returns JOptionPane.OK_OPTION.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class StockAdjustmentWindowListener extends WindowAdapter {

    private StockAdjustmentDialog dialog;

    StockAdjustmentWindowListener(StockAdjustmentDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent evt) {
        if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.OK_OPTION) {
            dialog.dispose();
        }
    }

}
