package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards clicks to the owning SaleDeliveryDialog's showAllDeliveryOrders; the listener holds no
 * state of its own.
 */
final class DeliveryAllOrdersListener
implements ActionListener {
    private SaleDeliveryDialog owner;

    DeliveryAllOrdersListener(SaleDeliveryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // The click event is not passed on, so the target cannot tell which control fired it.
        this.owner.showAllDeliveryOrders();
    }
}
