/*
 * Each action copies the dialog's from-date into its to-date picker, so the date range collapses
 * to that single day until the end date is changed.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountEntryFromDateListener implements ActionListener {
    private AccountEntryDialog owner;

    AccountEntryFromDateListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.toDatePicker.setDate(this.owner.fromDatePicker.getDate());
    }
}
