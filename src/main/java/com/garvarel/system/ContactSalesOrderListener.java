package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to ContactFrame.newSalesOrder on the dialog given at construction; the event
 * is ignored.
 */
final class ContactSalesOrderListener implements ActionListener
{
    private ContactFrame dialog;

    ContactSalesOrderListener(ContactFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.newSalesOrder();
    }
}
