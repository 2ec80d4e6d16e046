/*
 * Handles the Add button: sets the shared selectedId to 0, empties and enables the form, and
 * titles its border New.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddListener implements ActionListener {

    private ExpenseDialog dialog;

    AddListener(ExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.selectedId = 0;
        dialog.clearForm();
        JournalDao.setChildrenEnabled(dialog.formPanel, true);
        dialog.border.setTitle("New");
        dialog.repaint();
    }
}
