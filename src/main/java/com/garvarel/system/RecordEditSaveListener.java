/*
 * Saves a new name from a record edit dialog. A blank name or an unconfirmed prompt does nothing.
 * Otherwise the name is checked for uniqueness in the dialog's table and then inserted, using the
 * dialog's own messages, and the dialog closes on success.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecordEditSaveListener implements ActionListener {

	private RecordEditDialog dialog;

	RecordEditSaveListener(final RecordEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final String name;
		if (!(name = this.dialog.newNameField.getText().trim()).isEmpty() && JournalDao.confirmContinue(this.dialog) == 0) {
			// The button stays disabled through the check and the insert, and it is re-enabled on
			// every path that keeps the dialog open.
			this.dialog.saveButton.setEnabled(false);

			if (!JournalDao.isValueUnique(this.dialog.userName, this.dialog.tableName, name)) {
				JournalDao.showError(this.dialog, this.dialog.inUseMessage);
				this.dialog.saveButton.setEnabled(true);
				return;
			}

			if (JournalDao.insertRow(this.dialog.userName, this.dialog.tableName, name) > 0) {
				JournalDao.showInformation(this.dialog, this.dialog.savedMessage);
				this.dialog.dispose();
			} else {
				this.dialog.saveButton.setEnabled(true);
			}
		}
	}
}
