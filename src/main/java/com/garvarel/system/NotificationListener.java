/*
 * Opens the notification dialog only when the configuration value notification_message_1 is
 * non-empty. A missing or empty value, which defaults to "", shows an error and no dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NotificationListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    NotificationListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String str = JournalDao.loadConfigValueOrDefault("notification_message_1", "");
        if (str.isEmpty()) {
            JournalDao.showError(frame, "Notification message is not set");
            return;
        }
        new NotificationDialog(frame);
    }
    
}
