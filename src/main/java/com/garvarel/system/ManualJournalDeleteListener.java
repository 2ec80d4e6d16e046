/*
 * Deactivates the selected account_manual row of ManualJournalConfigDialog and reloads the table.
 * Nothing happens without a selected row. A configuration that hasOtherJournals reports as used is
 * refused. Otherwise the user must confirm with OK.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ManualJournalDeleteListener implements ActionListener {

    private ManualJournalConfigDialog dialog;

    ManualJournalDeleteListener(ManualJournalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (dialog.table.getSelectedRow() >= 0) {
            // selectedId is set before the used check, so it points at this row even when the
            // delete is refused or cancelled.
            dialog.selectedId = JournalDao.getSelectedId(dialog.table);
            // do not allow delete once this configuration has been used
            if (JournalDao.hasOtherJournals(dialog.selectedId)) {
                String msg = "Cannot delete this category because it has been used";
                JournalDao.showError(dialog, msg);
                return;
            }
            int choice = JournalDao.confirmAction(dialog, "Are you sure you want to delete the selected item?");
            if (choice == JOptionPane.OK_OPTION) {
                dialog.selectedId = JournalDao.getSelectedId(dialog.table);
                String errMessage = "";
                errMessage = JournalDao.deactivateRecord("account_manual", dialog.selectedId);
                // A non-empty message from deactivateRecord is shown, and the table is not
                // reloaded.
                if (!errMessage.isEmpty()) {
                    JournalDao.showError(dialog, errMessage);
                    return;
                }
                dialog.reloadTable();
            }
        }
    }
}
