package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintActionListener3 implements ActionListener {
    private ExpenseFrame frame;

    PrintActionListener3(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Prints the rows loaded by the last search; no new query is run.
        JournalDao.printTable(frame.journalTable, "Expense");
    }
}
