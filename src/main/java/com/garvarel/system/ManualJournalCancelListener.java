/*
 * Leaves add or edit mode: selectedId returns to 0, and the form is cleared and disabled until the
 * Add or Edit listener enables it again.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualJournalCancelListener implements ActionListener {

    private ManualJournalConfigDialog dialog;

    ManualJournalCancelListener(ManualJournalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.selectedId = 0;
        dialog.clearForm();
        JournalDao.setChildrenEnabled(dialog.formPanel, false);
    }
}
