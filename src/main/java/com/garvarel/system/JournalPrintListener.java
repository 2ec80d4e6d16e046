/*
 * Prints the journal dialog's table through JournalDao.printTable under the title "Journal" when
 * the Print button fires.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sends journal table to print with title "Journal". */
final class JournalPrintListener implements ActionListener {
	private JournalDialog owner;
    JournalPrintListener(JournalDialog owner) {
        this.owner = owner;
    }
    @Override 
    public final void actionPerformed(ActionEvent e) {
        JournalDao.printTable(owner.table, "Journal");
    }
}
