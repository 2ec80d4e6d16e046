/*
 * Each action reruns the owning frame's search method; the listener holds nothing but that frame
 * reference.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AppointmentSearchListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    AppointmentSearchListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.search();
    }
    
}
