/*
 * Holds one dialog reference and ignores the event, so which row is deleted, and how, rests
 * entirely with the dialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to the owning dialog's deleteSelectedRow.
 */
final class CheckUpReferenceDeleteListener implements ActionListener {

    CheckUpReferenceDeleteListener(CheckUpReferenceDialog parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	owner.deleteSelectedRow();
    }

    /**
     * Set only by the constructor and never reassigned here.
     */
    private CheckUpReferenceDialog owner;

}
