package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sets the "to" picker to the selected "from" date. */
final class JournalFromDateListener implements ActionListener {
	private JournalDialog owner;
    JournalFromDateListener(JournalDialog owner) {
        this.owner = owner;
    }
    /**
     * Any change of the start date resets the end date, giving a one-day range until the end date
     * is edited.
     */
    @Override public final void actionPerformed(ActionEvent e) {
        owner.toPicker.setDate(owner.fromPicker.getDate());
    }
}
