/*
 * Handles the New button: unless shouldSeedCodes blocks creation, it opens a ScriptDetailDialog,
 * and when the dialog yields an id of zero or more, the search controls are reset to the saved
 * name, the search reruns, and the table scrolls to the row holding that id.
 */
package com.garvarel.system;

final class NewListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    NewListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        if (owner.shouldSeedCodes()) {
            return;
        }
        ScriptDetailDialog dialog = new ScriptDetailDialog(owner, 0, owner.resultTable);
        long id = dialog.getCodeId();
        if (id > -1) {
            JournalDao.resetSearchField(owner.fieldCombo, owner.searchField, dialog.getSavedName(), owner.allCheckBox);
            owner.search();
            // The scroll happens only when the fresh search found rows.
            if (owner.resultTable.getRowCount() > 0) {
                JournalDao.scrollToRow(owner.resultTable, JournalDao.findRowById(owner.resultTable, id));
            }
        }
    }
}
