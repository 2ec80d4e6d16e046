/*
 * Connects a Swing button to saving the sale order, handing the dialog stored at construction to
 * the static saveOrder while ignoring the event's details.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.saveOrder on the owning dialog.
 */
final class SaleOrderSaveListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderSaveListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.saveOrder(this.owner);
    }
}
