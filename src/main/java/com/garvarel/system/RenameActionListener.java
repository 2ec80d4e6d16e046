/*
 * Handles Rename in RecordEditDialog. It needs a selected record, a non-blank trimmed name and a
 * confirmation. It rejects a name that isValueUnique reports as taken. It renames the record
 * through updateColumnValue and closes the dialog only when at least one row changed.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameActionListener implements ActionListener {

	private RecordEditDialog dialog;

	RenameActionListener(final RecordEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final String name;
		// The short-circuit order matters: name is assigned only when a record is selected, and
		// the confirmation appears only for a non-empty name.
		if (this.dialog.recordCombo.getSelectedIndex() >= 0 && !(name = this.dialog.editNameField.getText().trim()).isEmpty() && JournalDao.confirmContinue(this.dialog) == 0) {
			this.dialog.renameButton.setEnabled(false);

			if (!JournalDao.isValueUnique(this.dialog.userName, this.dialog.tableName, name)) {
				JournalDao.showError(this.dialog, this.dialog.inUseMessage);
				this.dialog.renameButton.setEnabled(true);
				return;
			}

			final ValidationResult item = (ValidationResult) this.dialog.recordCombo.getSelectedItem();

			if (JournalDao.updateColumnValue(this.dialog.userName, this.dialog.tableName, item.getMessage(), name) > 0) {
				JournalDao.showInformation(this.dialog, this.dialog.savedMessage);
				this.dialog.dispose();
			} else {
				this.dialog.renameButton.setEnabled(true);
			}
		}
	}
}
