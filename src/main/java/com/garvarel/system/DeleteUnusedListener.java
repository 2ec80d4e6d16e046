/*
 * Handles Delete Unused in RecordEditDialog. It needs a selected record and a confirmation that
 * returns 0. It refuses with inUseDeleteMessage when existsInTables finds the record's code in the
 * dialog's existingNames and columnName. Otherwise it deletes from tableName by the item's message
 * and closes the dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteUnusedListener implements ActionListener {

	private RecordEditDialog dialog;

	DeleteUnusedListener(final RecordEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		if (this.dialog.recordCombo.getSelectedIndex() >= 0 && JournalDao.confirmContinue(this.dialog) == 0) {
			// Disabled during the work so a second click cannot start a second delete. It is
			// re-enabled only on the refusal path, because success disposes the dialog.
			this.dialog.deleteUnusedButton.setEnabled(false);

			final ValidationResult item = (ValidationResult) this.dialog.recordCombo.getSelectedItem();

			if (JournalDao.existsInTables(this.dialog.existingNames, this.dialog.columnName, item.getCode())) {
				JournalDao.showError(this.dialog, this.dialog.inUseDeleteMessage);
				this.dialog.deleteUnusedButton.setEnabled(true);
				return;
			}

			JournalDao.deleteRows(this.dialog.userName, this.dialog.tableName, item.getMessage());
			JournalDao.showInformation(this.dialog, this.dialog.savedMessage);
			this.dialog.dispose();
		}
	}
}
