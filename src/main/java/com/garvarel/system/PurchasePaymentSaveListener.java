/*
 * Records a payment against a purchase invoice from a payment dialog. The amount, account and
 * system user are checked, and the amount is compared with the invoice balance. A row then goes
 * into purchase_invoice_payment, and a journal entry is posted with the new payment id. The save
 * button is disabled before the insert and re-enabled when no row is inserted or a SQL error
 * occurs. On success the dialog is removed from openDialogs and disposed.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class PurchasePaymentSaveListener implements ActionListener
{
    private PurchasePaymentDialog dialog = null;
    
    PurchasePaymentSaveListener(PurchasePaymentDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The spinner value is unboxed to double and converted through its decimal string form, so
        // 250000.5 stays exactly 250000.5.
        BigDecimal amountRupiah = BigDecimal.valueOf((double) dialog.amountSpinner.getValue());
        long accountId = JournalDao.getSelectedLongId(dialog.accountCombo);
        String systemUser = JournalDao.getComboText(dialog.systemUserCombo);
        
        // Zero or negative amounts and an account id of 0 fail here; negative ids fail in the next
        // check.
        if(amountRupiah.compareTo(BigDecimal.ZERO) == -1 || amountRupiah.compareTo(BigDecimal.ZERO) == 0 || accountId == 0)
        {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        
        if(accountId < 1)
        {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        
        // A system user made only of spaces counts as blank.
        if(systemUser.trim().length()<=0)
        {
            JournalDao.showFillFieldsError(dialog);
            return;
        }
        
        // Amounts up to the balance pass: with a balance of 500, 500 is accepted and 500.01 is
        // refused.
        if(amountRupiah.compareTo(JournalDao.getPurchaseInvoiceBalance(dialog.invoiceId)) > 0)
        {
            JournalDao.showError(dialog, "Amount to pay is greater than the remainder");
            return;
        }
        
        // Disabled only after every check has passed, so that a second click cannot insert the
        // same payment again.
        dialog.saveButton.setEnabled(false);
        
        String paymentNote = JournalDao.nullToEmpty(dialog.paymentNoteField.getText()).trim();
        
        String query =
            "insert into purchase_invoice_payment(invoice_id, account_id, amount, system_user, note)"
            + " values(?, ?, ?, ?, ?)";
        
        try(PreparedStatement stmt = JournalDao.prepareStatementWithKeys(query))
        {
            stmt.setLong(1, dialog.invoiceId);
            stmt.setLong(2, accountId);
            stmt.setBigDecimal(3, amountRupiah);
            stmt.setString(4, systemUser);
            stmt.setString(5, paymentNote);

            if (stmt.executeUpdate() > 0)
            {
                // The id stays 0 when no generated key comes back, and that 0 is then passed to
                // the journal posting.
                long id = 0;
                ResultSet rs = stmt.getGeneratedKeys();
                if (rs.next())
                {
                    id = rs.getLong(1);
                }
                
                // Purchase invoice
                long journal = JournalDao.getCategory2Account("PAYABLE");
                JournalDao.postEntry1012(journal, amountRupiah, paymentNote, dialog.invoiceId, accountId, id);
                
                JournalDao.showInformation(dialog, "Data saved successfully");
                
                // The dialog is unregistered under its purchase order id before it is disposed.
                dialog.openDialogs.remove(dialog.purchaseOrderId);
                dialog.dispose();
            }
            else
            {
                // Nothing was inserted, so the dialog stays open and can be saved again.
                dialog.saveButton.setEnabled(true);
            }
        }
        catch(SQLException ex)
        {
            dialog.saveButton.setEnabled(true);
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
        }
    }
}
