package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each button press to the showAppointmentReverseReport method of the dialog passed to the
 * constructor.
 */
final class AppointmentReverseReportListener
implements ActionListener {
    private ContactReportsDialog frame;
    
    AppointmentReverseReportListener(final ContactReportsDialog frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        this.frame.showAppointmentReverseReport();
    }
}
