/*
 * Saves a stock correction from StockAdjustDialog when the spinner differs from the stock read at
 * open. The steps run in a fixed order on a connection with auto-commit off: insert a category-4
 * warehouse_stock row, post an entry between the INVENTORY and COST accounts with postEntry90,
 * then commit or roll back. The table cell is updated only after a commit. The entry's amount is
 * the product cost times the change, taken as an absolute value.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

final class StockAdjustSaveListener implements ActionListener {

	private StockAdjustDialog dialog;

	StockAdjustSaveListener(final StockAdjustDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		if (JournalDao.confirmContinue(this.dialog) == 0) {

			// The insert uses the id parsed from the label, while the cost lookup and the entry
			// use productId. The dialog constructor sets both from the same id.
			final long id = JournalDao.parseLong(this.dialog.idValueLabel.getText().trim());
			final int quantity = (Integer) this.dialog.quantitySpinner.getValue();
			final String text = this.dialog.noteField.getText().trim();

			int quantityDelta;

			// Example: stock 10 and spinner 7 give a change of 3 (stock went down), while stock 10
			// and spinner 12 give -2. A change of zero does nothing and leaves the dialog open.
			if ((quantityDelta = this.dialog.currentStock - quantity) != 0) {
				// With a cost of 2.50 and a change of -2, the amount is 5.00. abs keeps it
				// positive because the direction comes from the order of the accounts.
				final BigDecimal amount = JournalDao.getProductCost(this.dialog.productId).multiply(BigDecimal.valueOf(quantityDelta)).abs();

				final long inventoryAccountId = JournalDao.getCategory3Account("INVENTORY");
				final long costAccountId = JournalDao.getCategory3Account("COST");

				// A result below 1 for either account returns here silently, before Save is
				// disabled and before auto-commit is turned off.
				if (inventoryAccountId < 1 || costAccountId < 1) {
					return;
				}

				this.dialog.saveButton.setEnabled(false);

				final String sql =
						"insert into warehouse_stock("
								+ "warehouse_id, "
								+ "product_id, "
								+ "category, "
								+ "quantity, "
								+ "note, "
								+ "system_user, "
								+ "price, "
								+ "stock"
								+ ") "
								+ "values("
								+ "(select id from warehouse_warehouse limit 1), "
								+ "?, "
								+ "4, "
								+ "?, "
								+ "?, "
								+ "?, "
								+ "?, "
								+ "?"
								+ ")";

				// With auto-commit off, the insert and the journal entry are committed or rolled
				// back together.
				JournalDao.setAutoCommit(false);

				try (final PreparedStatement statement = JournalDao.prepareStatement(sql)) {
					statement.setLong(1, id);
					statement.setInt(2, quantity);
					statement.setString(3, text);
					statement.setString(4, JournalDao.getUserName());
					// The price is the product cost at save time, and the stock column gets
					// whatever getStockQuantity returns inside the open transaction.
					statement.setBigDecimal(5, JournalDao.getProductCost(id));
					statement.setInt(6, JournalDao.getStockQuantity(id));

					if (statement.executeUpdate() > 0) {
						final NamedItem item;

						// The two accounts swap places depending on whether the stock went down or up
						if (quantityDelta > 0) {
							// Example: stock 10 and spinner 7 put costAccountId first and
							// inventoryAccountId fifth, with the signed change 3 passed last.
							item = JournalDao.postEntry90(
									costAccountId,
									amount,
									text,
									this.dialog.productId,
									inventoryAccountId,
									quantityDelta
							);
						} else if (quantityDelta < 0) {
							item = JournalDao.postEntry90(
									inventoryAccountId,
									amount,
									text,
									this.dialog.productId,
									costAccountId,
									quantityDelta
							);
						} else {
							// The change is never zero here, because the outer check excludes it.
							// This branch only gives item a value.
							item = null;
						}

						if (item != null) {
							final String message;

							// An empty name from postEntry90 means success. Any other text is
							// shown as the error after the rollback.
							if ((message = item.getName()).isEmpty()) {
								JournalDao.commitTransaction();
								// Column 6 of the row with this id gets the new quantity as
								// formatted by formatLong.
								JournalDao.updateCellById(this.dialog.table, id, 6, JournalDao.formatLong(quantity, true));
								JournalDao.showInformation(this.dialog, "Data saved successfully");
							} else {
								JournalDao.rollbackTransaction();
								JournalDao.showError(this.dialog, message);
							}
						} else {
							JournalDao.rollbackTransaction();
							JournalDao.showError(this.dialog, "Database error");
						}
					} else {
						JournalDao.rollbackTransaction();
						JournalDao.showError(this.dialog, "Database error");
					}
					// Runs after every outcome inside the try, rollbacks included. Only an
					// SQLException keeps the dialog open, with Save enabled again.
					this.dialog.dispose();
				} catch (final SQLException error) {
					JournalDao.rollbackTransaction();
					JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(error));
					this.dialog.saveButton.setEnabled(true);
				}
			}
		}
	}
}
