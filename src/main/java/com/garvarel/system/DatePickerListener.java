/*
 * Copies the from-picker's date into the to-picker whenever the from-picker fires an action, so
 * each new start date also becomes the end date.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DatePickerListener implements ActionListener {
    private ExpenseFrame frame;

    DatePickerListener(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.toDatePicker.setDate(frame.fromDatePicker.getDate());
    }
}
