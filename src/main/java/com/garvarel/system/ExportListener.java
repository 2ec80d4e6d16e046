/*
 * Export button handler: passes the contact table, with whatever rows it holds, to showTableView
 * under the "Contact" key.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener implements ActionListener {

    private ContactFrame frame;

    ExportListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(frame.contactTable, "Contact");
    }
}
