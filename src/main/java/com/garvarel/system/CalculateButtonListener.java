/*
 * Handles the Calculate button by showing the balance: the sum of ticked amounts minus the entered
 * paid amount.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

final class CalculateButtonListener implements ActionListener {

    private AddPaymentDialog dialog = null;

    CalculateButtonListener(final AddPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Save is disabled first, so it ends up enabled only when this run yields a non-negative
        // balance; an empty entry leaves it disabled. For example, ticked rows totalling 150 with
        // 100 entered give 50 and enable Save, while 200 entered gives -50 and shows an error.
        dialog.saveButton.setEnabled(false);
        String enteredAmount = dialog.paidAmountField.getText().trim();
        if (!enteredAmount.isEmpty()) {
            final BigDecimal amount = JournalDao.parseDecimalLocale(enteredAmount);
            final BigDecimal balance = dialog.sumSelectedAmounts().subtract(amount);
            if (balance.compareTo(BigDecimal.ZERO) < 0) {
                dialog.balanceLabel.setText("");
                JournalDao.showError(dialog, "Paid amount is greater than total amount");
            } else {
                dialog.balanceLabel.setText(JournalDao.formatMoney(balance, true));
                dialog.saveButton.setEnabled(true);
            }
        }
    }

}
