package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.searchProducts on the owning dialog.
 */
final class DialogExportListener
implements ActionListener {
    private SaleOrderDialog owner;

    DialogExportListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.searchProducts(this.owner);
    }
}
