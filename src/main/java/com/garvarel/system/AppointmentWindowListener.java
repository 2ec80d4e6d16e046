/*
 * Window listener that ties the appointment frame's lifecycle to shared helpers. Focus goes to the
 * date picker on open, and closing asks for confirmation. Once the window is closed, the refresh
 * timer stops and the window size and column widths are saved. Each activation may refresh the
 * table.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AppointmentWindowListener extends WindowAdapter {

    private MedicalAppointmentFrame frame;

    AppointmentWindowListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        frame.datePicker.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // The frame uses DO_NOTHING_ON_CLOSE, so the window stays open unless the confirmation
        // returns 0.
        if (JournalDao.confirmCloseModule(frame) == 0) {
            frame.openWindows.remove("Medical Appointment");
            frame.dispose();
        }
    }

    @Override
    public final void windowClosed(WindowEvent e) {
        JournalDao.stopTimer(frame.refreshTimer);
        JournalDao.saveWindowSize("Medical Appointment", frame.getSize());
        JournalDao.saveColumnWidths("Medical Appointment", frame.appointmentTable);
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        JournalDao.refreshIfAutomatic(frame.appointmentTable, frame.searchButton);
    }
    
}
