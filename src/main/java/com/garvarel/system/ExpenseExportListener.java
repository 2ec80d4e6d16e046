package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the rows of ExpenseFrame.journalTable; the event itself is ignored.
 */
final class ExpenseExportListener implements ActionListener {

    private ExpenseFrame frame;

    ExpenseExportListener(ExpenseFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(frame.journalTable, "Expense");
    }
}
