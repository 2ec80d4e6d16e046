/*
 * Each action reruns the owning dialog's searchJournal; the listener holds nothing but that dialog
 * reference.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountEntrySearchListener implements ActionListener {
    private AccountEntryDialog owner;

    AccountEntrySearchListener(AccountEntryDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.searchJournal();
    }
}
