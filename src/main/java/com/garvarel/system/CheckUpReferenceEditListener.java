/*
 * Holds one dialog reference and ignores the event, so which row gets edited, and how, rests
 * entirely with the dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the owning dialog's editSelectedRow.
 */
final class CheckUpReferenceEditListener implements ActionListener {

    CheckUpReferenceEditListener(CheckUpReferenceDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.editSelectedRow();
    }

    /**
     * Set only by the constructor and never reassigned here.
     */
    private CheckUpReferenceDialog owner;

}
