/*
 * Clicks empty the order's line table without any confirmation prompt, and the totals and item
 * count are recomputed right away to zero.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.clearLines on the owning dialog.
 */
final class SaleOrderClearListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderClearListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.clearLines(this.owner);
    }
}
