/*
 * Opens the detail dialog for the selected script once the current user passes the admin-or-owner
 * check; with no selection the click does nothing.
 */
package com.garvarel.system;

final class ScriptEditListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptEditListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        if (owner.resultTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(owner.resultTable);
            if (!JournalDao.isAdminOrOwner(id)) {
                JournalDao.showError(owner, "Users mismatch");
            } else {
                // The table is passed in so a save can refresh the edited row in place.
                new ScriptDetailDialog(owner, id, owner.resultTable);
            }
        }
    }
}
