/*
 * Opens the medical record dialog for the selected appointment's patient. It reuses a dialog
 * already held in the frame's openDialogs under that contact id. Without a licensee and with more
 * than 10 rows, it shows the registration message instead.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenRecordListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    OpenRecordListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int selRow = frame.appointmentTable.getSelectedRow();
        if (selRow >= 0) {
            // Without a licensee, only tables of up to 10 rows may be used
            boolean limited = JournalDao.getLicensee().isEmpty() ? frame.appointmentTable.getRowCount() > 10 : false;

            // Example: with no licensee, 11 rows gives limited true, while 10 rows, or any
            // licensee, gives false.
            if (limited) {
                JournalDao.showInformation(frame, JournalDao.getRegistrationMessage());
            }

            if (!limited) {
                long id = JournalDao.getSelectedId(frame.appointmentTable);
                long contactId = JournalDao.getLongCell(frame.appointmentTable, 1);
                MedicalRecordDialog dlg;
                // The lookup uses the autoboxed Long from column 1, so reuse happens only for
                // entries keyed by a Long contact id.
                if (!frame.openDialogs.containsKey(contactId)) {
                    dlg = new MedicalRecordDialog(frame, id, contactId, selRow, frame.openDialogs);
                } else {
                    dlg = (MedicalRecordDialog) frame.openDialogs.get(contactId);
                }
                dlg.setVisible(true);
            }
        }
    }
    
}
