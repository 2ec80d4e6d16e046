package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window from the title bar goes through AddJournalEntryDialog.onWindowClosing
 * for the owning dialog.
 */
final class CloseWindowAdapter extends WindowAdapter {
    private AddJournalEntryDialog owner;

    CloseWindowAdapter(AddJournalEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent closeEvent) {
        owner.onWindowClosing();
    }
}
