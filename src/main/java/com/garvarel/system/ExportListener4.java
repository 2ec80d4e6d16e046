package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener4 implements ActionListener {

    private MedicalAppointmentFrame frame;

    ExportListener4(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Export shows the table through showTableView with the "Medical Appointment" title.
        JournalDao.showTableView(frame.appointmentTable, "Medical Appointment");
    }

}
