/*
 * Validates a payment entered in a sales payment dialog, inserts it into sale_invoice_payment,
 * then posts a journal entry for it and closes the dialog. Field checks run first, then a check
 * against the invoice balance. The save button is disabled only after both checks pass, and it is
 * re-enabled if the insert affects no row or throws.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class PaymentSaveListener implements ActionListener {
	private PaymentDialog owner;

	PaymentSaveListener(PaymentDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// The spinner value is unboxed from Double and converted through its decimal string form,
		// so 12.5 becomes exactly 12.5 rather than its binary expansion.
		BigDecimal amount = BigDecimal.valueOf(((Double) owner.amountSpinner.getValue()).doubleValue());
		NamedItem account = (NamedItem) owner.accountCombo.getSelectedItem();
		long accountId = account != null ? account.getId() : 0;
		String systemUser = JournalDao.getComboText(owner.systemUserCombo);

		// Rejects a zero or negative amount, a missing account or one whose id is below 1, and a
		// blank system user.
		if (amount.compareTo(BigDecimal.ZERO) == -1 || amount.compareTo(BigDecimal.ZERO) == 0
				|| account == null || accountId < 1 || systemUser.trim().length() <= 0) {
			JournalDao.showFillFieldsError(owner);
			return;
		}

		BigDecimal remainder = JournalDao.getSaleInvoiceBalance(owner.invoiceId);

		// An amount equal to the remainder is allowed: with a remainder of 100, 100 passes and
		// 100.01 is rejected.
		if (amount.compareTo(remainder) > 0) {
			JournalDao.showError(owner, "Amount to pay is greater than the remainder");
			return;
		}

		// Disabled here so that a second click cannot start another insert while this one runs.
		owner.saveButton.setEnabled(false);

		String paymentNote = JournalDao.nullToEmpty(owner.paymentNoteField.getText()).trim();
		String sql = "insert into sale_invoice_payment(invoice_id, account_id, amount, system_user, note) values(?, ?, ?, ?, ?)";

		try (PreparedStatement stmt = JournalDao.prepareStatementWithKeys(sql)) {
			stmt.setLong(1, owner.invoiceId);
			stmt.setLong(2, accountId);
			stmt.setBigDecimal(3, amount);
			stmt.setString(4, systemUser);
			stmt.setString(5, paymentNote);

			if (stmt.executeUpdate() > 0) {
				ResultSet keys = stmt.getGeneratedKeys();
				// paymentId stays 0 if no generated key comes back, and that 0 is then passed to
				// the journal posting.
				long paymentId = 0;
				if (keys.next()) {
					paymentId = keys.getLong(1);
				}
				long accountType = JournalDao.getCategory1Account("RECEIVABLE");
				int status = JournalDao.getPaymentStatusFlag(accountId);
				JournalDao.postEntryWithCount(accountId, amount, paymentNote, owner.invoiceId, 
						accountType, paymentId, status);
				JournalDao.showInformation(owner, "Data saved successfully");
				// The dialog is unregistered under its order id before it is disposed, matching
				// what the window listener does on a confirmed close.
				owner.openDialogs.remove(Long.valueOf(owner.orderId));
				owner.dispose();
			} else {
				owner.saveButton.setEnabled(true);
			}
		} catch (SQLException ex) {
			owner.saveButton.setEnabled(true);
			JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
		}
	}
}
