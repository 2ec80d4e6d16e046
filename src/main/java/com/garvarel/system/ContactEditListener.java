package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to ContactFrame.editContact on the dialog given at construction; the event
 * is ignored.
 */
final class ContactEditListener implements ActionListener
{
    private ContactFrame dialog;

    ContactEditListener(ContactFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.editContact();
    }
}
