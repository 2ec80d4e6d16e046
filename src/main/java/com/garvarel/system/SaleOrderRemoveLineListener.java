/*
 * Connects a Swing button to line removal on the sale order dialog, passing the stored dialog to
 * the static removeSelectedLine; the event itself is never read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to SaleOrderDialog.removeSelectedLine on the owning dialog.
 */
final class SaleOrderRemoveLineListener
implements ActionListener {
    private SaleOrderDialog owner;

    SaleOrderRemoveLineListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        SaleOrderDialog.removeSelectedLine(this.owner);
    }
}
