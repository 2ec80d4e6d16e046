package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates to the owning frame's toggleAll and keeps no state besides the owner.
 */
final class NewButtonListener implements ActionListener {

    private ContactFrame owner;

    NewButtonListener(ContactFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ContactFrame contactFrame = owner;
        contactFrame.toggleAll();
    }

}
