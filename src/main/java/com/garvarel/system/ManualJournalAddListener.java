/*
 * Puts the ManualJournalConfigDialog into new-entry mode. It sets selectedId to 0, clears and
 * enables the form, and titles the border New.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManualJournalAddListener implements ActionListener {

    private ManualJournalConfigDialog owner;

    ManualJournalAddListener(ManualJournalConfigDialog dialog) {
        owner = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ManualJournalConfigDialog dialog = owner;
        dialog.selectedId = 0;
        dialog.clearForm();
        // enable form
        JournalDao.setChildrenEnabled(dialog.formPanel, true);
        dialog.border.setTitle("New");
        // Repainting makes the changed border title show at once.
        dialog.repaint();
    }
}
