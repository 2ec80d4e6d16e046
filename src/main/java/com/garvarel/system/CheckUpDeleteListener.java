package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a delete-button press to the dialog's static delete handler and keeps no other state.
 */
final class CheckUpDeleteListener implements ActionListener {
    private CheckUpReferenceDialog dialog;
    
    CheckUpDeleteListener(CheckUpReferenceDialog d) {
        this.dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CheckUpReferenceDialog.deleteRecord(this.dialog);
    }
    
}
