package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the rows of ExpenseFrame.journalTable; the event itself is ignored.
 */
final class ForwardingActionListener3 implements ActionListener {

    private ExpenseFrame frame;

    ForwardingActionListener3(ExpenseFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(frame.journalTable, "Expense");
    }
}
