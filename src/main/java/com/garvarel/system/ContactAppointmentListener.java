package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to ContactFrame.newAppointment on the dialog given at construction; the event
 * is ignored.
 */
final class ContactAppointmentListener implements ActionListener
{
    private ContactFrame dialog;

    ContactAppointmentListener(ContactFrame dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.newAppointment();
    }
}
