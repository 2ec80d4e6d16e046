/*
 * Ignores the event and passes only the stored dialog; addSelectedProduct checks for a selected
 * product row, so a click with none changes nothing.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.addSelectedProduct on the owning dialog.
 */
final class SaleOrderAddLineListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderAddLineListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.addSelectedProduct(this.owner);
    }
}
