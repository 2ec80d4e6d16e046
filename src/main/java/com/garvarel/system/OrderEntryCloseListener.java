/*
 * Asks before the OrderEntryDialog window closes. The dialog is disposed only when
 * confirmCloseDialog returns YES_OPTION; any other answer keeps it open with its entries.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class OrderEntryCloseListener extends WindowAdapter {

    private OrderEntryDialog dialog;

    OrderEntryCloseListener(final OrderEntryDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }
}
