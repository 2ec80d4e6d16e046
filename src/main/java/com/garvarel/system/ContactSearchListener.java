/*
 * Runs the owning contact frame's searchContacts on every action event, ignoring the event and
 * keeping no state besides the owner.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ContactSearchListener implements ActionListener {

    private ContactFrame owner;

    ContactSearchListener(ContactFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.searchContacts();
    }
}
