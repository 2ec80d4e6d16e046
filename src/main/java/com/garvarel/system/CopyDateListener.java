package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the click to AddJournalEntryDialog.onSaveActionPerformed for the dialog given at construction.
 */
final class CopyDateListener implements ActionListener {
    private AddJournalEntryDialog owner;

    CopyDateListener(AddJournalEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.onSaveActionPerformed();
    }
}
