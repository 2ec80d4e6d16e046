package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the click to AddExpenseDialog.onSaveActionPerformed for the dialog given at construction.
 */
final class AddExpenseSaveListener implements ActionListener {

    private AddExpenseDialog owner;

    AddExpenseSaveListener(AddExpenseDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        owner.onSaveActionPerformed();
    }
}
