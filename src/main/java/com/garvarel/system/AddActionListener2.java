/*
 * Handles the Add button of ExpenseFrame by opening AddExpenseDialog; when the dialog reports a
 * saved id, it reruns the frame's search and scrolls to that id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener2 implements ActionListener {
    private ExpenseFrame frame;

    AddActionListener2(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        boolean showRegistrationLimit = false;

        // With no licensee the table size is capped: 10 rows still allow Add, but 11 or more show
        // the registration message instead.
        if (JournalDao.getLicensee().isEmpty()) {
            showRegistrationLimit = frame.journalTable.getRowCount() > 10;

            if (showRegistrationLimit) {
                JournalDao.showInformation(frame, JournalDao.getRegistrationMessage());
            }
        }

        if (!showRegistrationLimit) {
            AddExpenseDialog dialog = new AddExpenseDialog();
            long savedId = dialog.getSavedId();

            // An id of -1 or less means nothing was saved, so the table is left as it is.
            if (savedId > -1L) {
                frame.runSearch();
                if (frame.journalTable.getRowCount() > 0) {
                    int savedRow = JournalDao.findRowById(frame.journalTable, savedId);
                    JournalDao.scrollToRow(frame.journalTable, savedRow);
                }
            }
        }
    }
}
