/*
 * Moves a recorded invoice payment to the account chosen in the dialog's account combo. It reads
 * the selected payment row and combo from the owning PaymentDialog, then finds the matching
 * journal entry by invoice id, account type 1022, old account and debit amount. It changes the
 * account on the payment row and on that journal entry in one manual transaction, and commits only
 * when both updates report a change.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

final class CorrectionButtonListener implements ActionListener {
	private PaymentDialog owner;

	CorrectionButtonListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		if (owner.paymentTable.getSelectedRow() < 0) return;

		long newAccountId = JournalDao.getSelectedLongId(owner.accountCombo);

		if (newAccountId < 1) return;

		long paymentId = JournalDao.getSelectedId(owner.paymentTable);
		long oldAccountId = JournalDao.findById(paymentId, "sale_invoice_payment", "account_id");

		// Choosing the account the payment already uses writes nothing.
		if (newAccountId == oldAccountId) return;

		BigDecimal amount = JournalDao.parseDecimalLocale(JournalDao.cellText(owner.paymentTable, 4));
		JournalDao.parseTimestamp(JournalDao.cellText(owner.paymentTable, 1));

		long entryId = JournalDao.findLong(owner.invoiceId, 
				"journal_journal", 
				"id", 
				"reference_id", 
				"account_type", 
				1022, 
				"account_id", 
				oldAccountId, 
				"amount_debit", 
				amount);

		// No journal entry matched the old account and amount, so the journal and the payment
		// cannot be kept in step and nothing is changed.
		if (entryId <= 0) return;

		if (JournalDao.isAccountClosed(entryId)) {
			JournalDao.showError(owner, "Transaction has been closed");
			return;
		}

		if (JournalDao.confirmContinue(owner) != JOptionPane.YES_OPTION) return;

		// Auto-commit is turned off so that the two updates below are committed or rolled back
		// together.
		JournalDao.setAutoCommit(false);
		
		long paymentUpdated = JournalDao.updateLong("sale_invoice_payment", "account_id", "id", paymentId, newAccountId);
		long journalUpdated = JournalDao.updateLong("journal_journal", "account_id", "id", entryId, newAccountId);

		// If either update touched no row, both are rolled back and the table is left as it was.
		if (paymentUpdated > 0 && journalUpdated > 0) {
			JournalDao.commitTransaction();
			owner.reloadPayments();
			JournalDao.showInformation(owner, "Data saved successfully");
		} else {
			JournalDao.rollbackTransaction();
			JournalDao.showError(owner, "Error correcting payment");
		}
	}
}
