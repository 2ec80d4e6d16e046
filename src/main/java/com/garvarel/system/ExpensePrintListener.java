/*
 * Prints the rows of the owning ExpenseFrame's journalTable through JournalDao.printTable under
 * the title Expense, and ignores the event.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpensePrintListener implements ActionListener {
    private ExpenseFrame frame;

    ExpensePrintListener(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        JournalDao.printTable(frame.journalTable, "Expense");
    }
}
