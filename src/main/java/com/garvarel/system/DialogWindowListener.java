package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the open and closing events of a SaleOrderDialog to its requestSearchFocus and
 * closeIfConfirmed members. Other window events keep the empty WindowAdapter behaviour.
 */
final class DialogWindowListener
extends WindowAdapter {
    private SaleOrderDialog owner;

    DialogWindowListener(SaleOrderDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void windowOpened(WindowEvent windowEvent) {
        SaleOrderDialog.requestSearchFocus(this.owner);
    }

    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        // Whether the window actually closes depends on the dialog's default close operation, not
        // on this listener.
        SaleOrderDialog.closeIfConfirmed(this.owner);
    }
}
