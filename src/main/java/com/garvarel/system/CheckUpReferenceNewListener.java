package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an add-button press to the dialog's startNewEntry and keeps no other state.
 */
final class CheckUpReferenceNewListener implements ActionListener {
    private CheckUpReferenceDialog dialog;
    
    CheckUpReferenceNewListener(CheckUpReferenceDialog d) {
        this.dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.startNewEntry();
    }
    
}
