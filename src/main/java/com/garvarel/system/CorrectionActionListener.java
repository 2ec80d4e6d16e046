/*
 * Moves one recorded invoice payment to another account. It takes the selected row of the dialog's
 * payments table and the account chosen in its combo. It then finds the invoice's journal credit
 * that used the old account and amount, and refuses if that entry is closed. After confirmation it
 * rewrites account_id on both the payment and the journal entry in one transaction, then reloads
 * the table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

final class CorrectionActionListener implements ActionListener
{
    private PurchasePaymentDialog dialog;
    
    CorrectionActionListener(PurchasePaymentDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        int selectedRow = this.dialog.paymentsTable.getSelectedRow();
        // With no row selected the index is -1, so nothing happens.
        if(selectedRow < 0) { return; }
        
        long accountId = JournalDao.getSelectedLongId(dialog.accountCombo);
        if(accountId < 1) { return; }

        long id = JournalDao.getSelectedId(dialog.paymentsTable);
        long oldAccountId = JournalDao.findById(id, "purchase_invoice_payment", "account_id");
        
        // Choosing the account the payment already uses changes nothing.
        if(accountId == oldAccountId)
        {
            return;
        }
        
        // The amount is parsed back from the column 4 text so it can be matched against the
        // journal credit's amount.
        BigDecimal oldAmount = JournalDao.parseDecimalLocale(JournalDao.cellText(dialog.paymentsTable, 4));
        JournalDao.parseTimestamp(JournalDao.cellText(dialog.paymentsTable, 1));

        // Purchase invoice
        long journal = JournalDao.findLong(dialog.invoiceId, "journal_journal", "id", "reference_id", "account_type", 1012, "account_id", oldAccountId, "amount_credit", oldAmount);
        // A result of 0 or less stops the correction without any message.
        if(journal <= 0)
        {
            return;
        }
        
        // Journal date validation
        if(JournalDao.isAccountClosed(journal))
        {
            JournalDao.showError(dialog, "Transaction has been closed");
            return;
        }
        
        int confirm = JournalDao.confirmContinue(dialog);
        
        if(confirm == 0)
        {
            // Auto-commit is off so the two updates below commit or roll back together. Each
            // update must report at least one row, or both are undone.
            JournalDao.setAutoCommit(false);

            long rsPayment = JournalDao.updateLong("purchase_invoice_payment", "account_id", "id", id, accountId);
            long rsJournal = JournalDao.updateLong("journal_journal", "account_id", "id", journal, accountId);
            
            if(rsPayment > 0 && rsJournal > 0)
            {
                JournalDao.commitTransaction();

                dialog.loadPayments();
                JournalDao.showInformation(dialog, "Data saved successfully");
            }
            else
            {
                JournalDao.rollbackTransaction();
                JournalDao.showError(dialog, "Error correcting payment");
            }
        }
    }
}
