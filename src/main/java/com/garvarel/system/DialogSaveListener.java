package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.saveOrder on the owning dialog.
 */
final class DialogSaveListener
implements ActionListener {
    private SaleOrderDialog owner;

    DialogSaveListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.saveOrder(this.owner);
    }
}
