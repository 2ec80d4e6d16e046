/*
 * Keeps the report range at one day by default: whenever the start picker fires an action, its
 * date is copied into the end picker of ProductReportsDialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateListener implements ActionListener {
    private ProductReportsDialog dialog;

    StartDateListener(ProductReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.endDatePicker.setDate(dialog.startDatePicker.getDate());
    }
}
