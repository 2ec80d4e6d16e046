package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a Cancel-button press to the dialog's cancelEntry and keeps no other state.
 */
final class CheckUpReferenceCancelListener implements ActionListener {
    private CheckUpReferenceDialog dialog;
    
    CheckUpReferenceCancelListener(CheckUpReferenceDialog d) {
        this.dialog = d;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.cancelEntry();
    }
    
}
