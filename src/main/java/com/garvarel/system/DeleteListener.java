/*
 * Handles the Delete button for the table's selected expense row. It refuses when
 * JournalDao.hasIncomeJournals reports use, asks for confirmation, deactivates the account_expense
 * record and reloads the table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DeleteListener implements ActionListener {

    private ExpenseDialog dialog;

    DeleteListener(ExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing happens when no row is selected, because getSelectedRow then returns -1.
        if (dialog.table.getSelectedRow() >= 0) {
            dialog.selectedId = JournalDao.getSelectedId(dialog.table);
            if (JournalDao.hasIncomeJournals(dialog.selectedId)) {
                JournalDao.showError(dialog, "Cannot delete this expense category because it has been used");
                return;
            }
            if (JournalDao.confirmAction(dialog, "Are you sure you want to delete the selected item?") == JOptionPane.YES_OPTION) {
                dialog.selectedId = JournalDao.getSelectedId(dialog.table);
                String error_msg;
                // An empty returned string means success; any other text is shown as the error,
                // and the table is not reloaded.
                if (!(error_msg = JournalDao.deactivateRecord("account_expense",
                    dialog.selectedId)).isEmpty()) {
                    JournalDao.showError(dialog, error_msg);
                    return;
                }
                dialog.loadExpenses();
            }
        }
    }
}
