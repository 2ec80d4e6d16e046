package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards an OK-button press to the dialog's saveEntry and keeps no other state.
 */
final class CheckUpReferenceOkListener implements ActionListener {
    private CheckUpReferenceDialog dialog;
    
    CheckUpReferenceOkListener(CheckUpReferenceDialog d) {
        this.dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.saveEntry();
    }
    
}
