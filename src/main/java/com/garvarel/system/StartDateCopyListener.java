/*
 * When the start picker fires, copies its date into the end picker, making the range one day until
 * the end date is edited.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateCopyListener
implements ActionListener {
    private PurchaseReportDialog owner;

    StartDateCopyListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.endDatePicker.setDate(this.owner.startDatePicker.getDate());
    }
}
