/*
 * Opens a new UpdateDialog on the login frame for each click, titled "Information" and showing
 * JournalDao's help text.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener {

    HelpActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	new UpdateDialog(owner, "Information", JournalDao.getHelpText());
    }

    private LoginFrame owner;

}
