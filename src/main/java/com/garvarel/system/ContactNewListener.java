package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to ContactFrame.newContact on the dialog given at construction; the event
 * is ignored.
 */
final class ContactNewListener implements ActionListener
{
    private ContactFrame dialog;

    ContactNewListener(ContactFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.newContact();
    }
}
