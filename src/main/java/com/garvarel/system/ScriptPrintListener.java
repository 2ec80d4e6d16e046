/*
 * Prints the manager's whole result table under the title "Script"; neither the selection nor the
 * event is used.
 */
package com.garvarel.system;

final class ScriptPrintListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    ScriptPrintListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        JournalDao.printTable(owner.resultTable, "Script");
    }
}
