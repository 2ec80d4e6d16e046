package com.garvarel.system;

/**
 * Forwards clicks to chooseAppointmentColor; keeps no state beyond its owner.
 */
final class AppointmentColorListener implements java.awt.event.ActionListener {
    
    AppointmentColorListener(ColorSettingsDialog dialog) {
        owner = dialog;
    }
    
    private ColorSettingsDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        ColorSettingsDialog.chooseAppointmentColor(owner);
    }
}
