package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window from the title bar goes through AddExpenseDialog.onWindowClosing for the
 * owning dialog.
 */
final class AddExpenseWindowListener extends WindowAdapter {

    private AddExpenseDialog owner;

    AddExpenseWindowListener(AddExpenseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent closeEvent) {
        owner.onWindowClosing();
    }
}
