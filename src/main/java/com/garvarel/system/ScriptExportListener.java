/*
 * Shows the manager's whole result table in a table view titled "Script"; the selection is not
 * used.
 */
package com.garvarel.system;

final class ScriptExportListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptExportListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        JournalDao.showTableView(owner.resultTable, "Script");
    }
}
