/*
 * Listener on the start date picker that copies its date into the end picker, so the end date
 * follows each new start date until it is changed separately.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContactReportsCopyDateListener implements ActionListener
{
    private ContactReportsDialog dialog;

    ContactReportsCopyDateListener(ContactReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.endPicker.setDate(dialog.startPicker.getDate());
    }
}
