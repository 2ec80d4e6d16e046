package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates to the owning frame's toggleAll and keeps no state besides the owner.
 */
final class ContactAllToggleListener implements ActionListener {

    private ContactFrame owner;

    ContactAllToggleListener(ContactFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ContactFrame contactFrame = owner;
        contactFrame.toggleAll();
    }

}
