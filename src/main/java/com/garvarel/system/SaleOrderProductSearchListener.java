/*
 * Connects a Swing button to the sale order dialog's product search, passing the dialog given at
 * construction to a static method and ignoring event details.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.searchProducts on the owning dialog.
 */
final class SaleOrderProductSearchListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderProductSearchListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.searchProducts(this.owner);
    }
}
