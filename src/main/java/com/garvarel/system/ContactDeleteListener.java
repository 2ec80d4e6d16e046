package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to ContactFrame.deleteContact on the dialog given at construction; the event
 * is ignored.
 */
final class ContactDeleteListener implements ActionListener
{
    private ContactFrame dialog;

    ContactDeleteListener(ContactFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.deleteContact();
    }
}
