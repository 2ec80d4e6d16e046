/*
 * Purchase Order button handler. With a row selected, it opens a purchase_order entry for that
 * contact only when the contact's supplier flag is above 0, and otherwise shows an error. With no
 * row selected it does nothing.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseOrderListener implements ActionListener {

    private ContactFrame frame;

    PurchaseOrderListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (frame.contactTable.getSelectedRow() >= 0) {
            long contactId = JournalDao.getSelectedId(frame.contactTable);
            int n = JournalDao.getContactSupplierFlag(contactId);
            if (n > 0) {
                new OrderEntryDialog(contactId, frame.purchaseOrderButton.getText(), false, "purchase_order", "");
            } else {
                JournalDao.showError(frame, "Selected contact is not a supplier");
            }
        }
    }
}
