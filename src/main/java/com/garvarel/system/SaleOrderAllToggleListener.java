/*
 * Fires on every toggle of All; toggleAllFilter reads the current checkbox state, so search text
 * and category stay disabled exactly while All is checked.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.toggleAllFilter on the owning dialog.
 */
final class SaleOrderAllToggleListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderAllToggleListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.toggleAllFilter(this.owner);
    }
}
