package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is the window adapter for the CategorySelectDialog dialog which
 * is used for selecting one or more product categories; closing the window
 * disposes the dialog.
 *
 */
final class CategoryDialogWindowAdapter extends WindowAdapter {

    private CategorySelectDialog dialog;

    CategoryDialogWindowAdapter(CategorySelectDialog categorySelectDialog) {
        dialog = categorySelectDialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        // The dialog is disposed without reading the table, so getSelection still returns the
        // empty list set at construction.
        dialog.dispose();
    }
}
