/*
 * Deletes the script selected in the manager's result table after an owner-or-admin check and a
 * confirmation, together with its code_user rows. It then re-runs the search and selects the same
 * row index again.
 */
package com.garvarel.system;

final class ScriptDeleteListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptDeleteListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        // The index is kept so the same position can be reselected after the search reloads the
        // table; -1 means no selection, and the click does nothing.
        int row = owner.resultTable.getSelectedRow();
        if (row >= 0) {
            long id = JournalDao.getSelectedId(owner.resultTable);
            if (!JournalDao.isAdminOrOwner(id)) {
                JournalDao.showError(owner, "Users mismatch");
            } else {
                // Only a return of 0 goes on to the delete.
                if (JournalDao.confirmDeleteSelected(owner) == 0) {
                    String message = JournalDao.deleteRecordWithChildren("code", id, "code_user", "code_id");
                    // An empty message means the delete succeeded; any other text is the error to
                    // show.
                    if (message.isEmpty()) {
                        owner.search();
                        JournalDao.selectRow(owner.resultTable, row);
                    } else {
                        JournalDao.showError(owner, message);
                    }
                }
            }
        }
    }
}
