package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener5 extends WindowAdapter {

    private SaleDeliveryDialog dialog;

    /**
     * Constructor.
     */
    DialogCloseListener5(SaleDeliveryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * WindowEvent - pencere kapatılırken çağrılır.
     *
     * @param event kapatma olayı
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        // Only asks; the dialog stays open unless the user confirms.
        dialog.closeDialog();
    }
}
