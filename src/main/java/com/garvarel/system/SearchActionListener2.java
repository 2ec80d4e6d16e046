package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener2 implements ActionListener {
    private ExpenseFrame frame;

    SearchActionListener2(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // F12 also reaches this method, by clicking the search button.
        frame.runSearch();
    }
}
