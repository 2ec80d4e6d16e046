/*
 * Handles the Save button. After confirmation it validates the dialog's inputs and looks up the
 * category's three accounts. It then posts through JournalDao.postIncomePayments, stores the
 * returned ID in the dialog and closes it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

final class AddPaymentSaveListener implements ActionListener {
    
    private AddPaymentDialog dialog = null;

    AddPaymentSaveListener(final AddPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        if (JournalDao.confirmContinue(dialog) == 0) {
            final long category = JournalDao.getSelectedLongId(dialog.categoryCombo);
            final BigDecimal paid = JournalDao.parseDecimalLocale(dialog.paidAmountField.getText().trim());
            final BigDecimal balance = JournalDao.parseDecimalLocale(dialog.balanceLabel.getText().trim());
            // && binds tighter than ||, so the amount test fails only when both paid and balance
            // are below 1. For example, paid 0.50 with balance 0.20 is rejected, but paid 0 with
            // balance 100 passes. The sum is recomputed before the size check, so that check sees
            // a freshly rebuilt list.
            if (paid.compareTo(BigDecimal.ONE) == -1 && balance.compareTo(BigDecimal.ONE) == -1
                    || category == 0
                    || dialog.sumSelectedAmounts().compareTo(BigDecimal.ZERO) == 0
                    || dialog.selectedGroupIds.size() == 0) {
                JournalDao.showFillFieldsError(dialog);
            } else {
                final long incCredAcc = JournalDao.getIncomeCreditAccount(category);
                final long incDebAcc = JournalDao.getIncomeDebitAccount(category);
                final long costAcc = JournalDao.getIncomeCostAccount(category);
                // If any lookup gives an ID below 1, the handler returns without posting and
                // leaves the dialog open.
                if (incCredAcc < 1 || incDebAcc < 1 || costAcc < 1) {
                    return;
                }
                dialog.saveButton.setEnabled(false);
                final NamedItem account = JournalDao.postIncomePayments(incDebAcc, paid, costAcc, balance, incCredAcc, dialog.descriptionField.getText().trim(), category, dialog.selectedGroupIds);
                // A non-empty name is shown as an error message.
                final String result = account.getName();
                dialog.paymentId = account.getId();
                if (!result.isEmpty()) {
                    JournalDao.showError(dialog, result);
                } else {
                    JournalDao.showInformation(dialog, "Data saved successfully");
                }
                dialog.dispose();
            }
        }
    }
    
}
