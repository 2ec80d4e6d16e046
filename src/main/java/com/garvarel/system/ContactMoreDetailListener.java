package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates to the owning dialog's showMoreDetail and keeps no state besides the owner.
 */
final class ContactMoreDetailListener implements ActionListener {
    private ContactDialog owner;

    ContactMoreDetailListener(ContactDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.showMoreDetail();
    }
}
