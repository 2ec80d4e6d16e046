package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.access$2900 on the owning dialog.
 */
final class DialogSaveListener
implements ActionListener {
    private SaleOrderDialog owner;

    DialogSaveListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.access$2900(this.owner);
    }
}
