/*
 * Each click passes the frame's appointment table to JournalDao.showTableView under the title
 * "Medical Appointment", reading the table at click time.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AppointmentExportListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    AppointmentExportListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(frame.appointmentTable, "Medical Appointment");
    }

}
