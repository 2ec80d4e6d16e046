/*
 * Hands each action event to the owning ExpenseFrame's runSearch. The event itself is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpenseSearchListener implements ActionListener {
    private ExpenseFrame frame;

    ExpenseSearchListener(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.runSearch();
    }
}
