/*
 * Each click prints the frame's current appointment table through JournalDao.printTable, titled
 * "Medical Appointment"; the table reference is read when clicked.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AppointmentPrintListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    AppointmentPrintListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.printTable(frame.appointmentTable, "Medical Appointment");
    }
    
}
