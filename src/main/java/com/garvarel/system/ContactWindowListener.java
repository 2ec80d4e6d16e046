/*
 * Handles the contact frame's window events. On open it focuses the search box. On closing it
 * disposes the frame and unregisters it only after confirmation. On close it saves the size and
 * column widths that the constructor restores under "Contact".
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ContactWindowListener extends WindowAdapter {

    private ContactFrame frame;

    ContactWindowListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        frame.searchText.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        int n = JournalDao.confirmCloseModule(frame);
        if (n == 0) {
            frame.openWindows.remove("Contact");
            // dispose fires windowClosed, which saves the frame's layout below.
            frame.dispose();
        }
    }

    @Override
    public final void windowClosed(WindowEvent e) {
        JournalDao.saveWindowSize("Contact", frame.getSize());
        JournalDao.saveColumnWidths("Contact", frame.contactTable);
    }
}
