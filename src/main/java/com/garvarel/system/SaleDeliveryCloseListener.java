/*
 * Window listener that hands the close button of a SaleDeliveryDialog to its closeDialog method,
 * keeping only the dialog given to its constructor.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SaleDeliveryCloseListener extends WindowAdapter {

    private SaleDeliveryDialog dialog;

    /**
     * Constructor.
     */
    SaleDeliveryCloseListener(SaleDeliveryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * WindowEvent - pencere kapatılırken çağrılır.
     *
     * @param event kapatma olayı
     */
    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.closeDialog();
    }
}
