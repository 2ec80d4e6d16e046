package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** When the account filter is set to "none", force the "related" checkbox on. */
final class JournalAccountListener implements ActionListener {
    private JournalDialog owner;
    JournalAccountListener(JournalDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Search does nothing when no account (id 0) is selected and related is off. Forcing
        // related on keeps the search usable.
        if (JournalDao.getSelectedLongId(owner.accountBox) == 0)
        {
            owner.relatedCheck.setSelected(true);
        }
    }
}
