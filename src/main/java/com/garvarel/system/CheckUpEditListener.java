package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an edit-button press to the dialog's static edit handler and keeps no other state.
 */
final class CheckUpEditListener implements ActionListener {
    private CheckUpReferenceDialog dialog;
    
    CheckUpEditListener(CheckUpReferenceDialog d) {
        this.dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CheckUpReferenceDialog.editRecord(this.dialog);
    }
    
}
