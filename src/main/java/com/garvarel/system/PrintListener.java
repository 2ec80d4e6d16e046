/*
 * Print button handler: hands the contact table, as currently filled, to printTable under the
 * "Contact" key.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintListener implements ActionListener {

    private ContactFrame frame;

    PrintListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.printTable(frame.contactTable, "Contact");
    }
}
