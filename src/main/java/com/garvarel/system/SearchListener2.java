package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Search button runs searchJournal with whatever the filter fields hold.
 */
final class SearchListener2 implements ActionListener {
    private AccountEntryDialog owner;

    SearchListener2(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.searchJournal();
    }
}
