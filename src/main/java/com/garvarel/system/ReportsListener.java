/*
 * Reports button handler: opens the contact frame's reports dialog with the ID of the selected
 * contact, read straight from the table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportsListener implements ActionListener {

    private ContactFrame frame;

    ReportsListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        long contactId = JournalDao.getSelectedId(frame.contactTable);
        new ContactReportsDialog(frame, contactId);
    }
}
