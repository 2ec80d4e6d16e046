package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualJournalCancelListener implements ActionListener {

    private ManualJournalConfigDialog owner;

    ManualJournalCancelListener(ManualJournalConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ManualJournalConfigDialog dialog = owner;
        // Drops any edit in progress and locks the form until Add or Edit unlocks it.
        dialog.selectedId = 0;
        dialog.clearForm();
        JournalDao.setChildrenEnabled(dialog.formPanel, false);
    }
}
