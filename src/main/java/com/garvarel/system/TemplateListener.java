/*
 * Lets the user edit the medical template in a text dialog given the button text. A non-empty
 * result is passed on to getMedicalTemplateIndex, and an empty result leads to nothing further.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplateListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    TemplateListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String str = new TextEditorDialog(frame, frame.templateButton.getText(), JournalDao.getMedicalTemplate()).getText();
        if (!str.isEmpty()) {
            JournalDao.getMedicalTemplateIndex(str);
        }
    }
    
}
