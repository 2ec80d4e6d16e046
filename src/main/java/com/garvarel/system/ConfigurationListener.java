/*
 * Opens the colour settings dialog for the appointment frame when fired, passing it the
 * Configuration button's current text.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigurationListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    ConfigurationListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        new ColorSettingsDialog(frame, frame.configurationButton.getText());
    }
    
}
