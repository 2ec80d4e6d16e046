/*
 * Handles the login window's Configure button: it lets the user choose or type a database URL,
 * saves it as the "database" setting and makes the frame reload its settings. When databases have
 * been created earlier, a selection dialog runs first and its choice becomes the input's default
 * text.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ConfigureActionListener implements ActionListener {

    ConfigureActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	String databasePath, message;
	String initialSelection = "";

	if (JournalDao.createdDatabases.size() > 0) {
	    DatabaseSelectionDialog dialog = new DatabaseSelectionDialog(owner);
	    initialSelection = dialog.getSelectedDatabase();
	}
	// nullToEmpty turns a cancelled input (null) into an empty string, which returns below without
	// saving anything.
	databasePath = JournalDao.nullToEmpty(JOptionPane.showInputDialog(owner,
		"Database URL (one of the following forms): \n\npath\ntcp://host/path\ntcp://host:port/path\n\nNote: \n- path is specified without file name extension\n- database in current working directory: ./path\n",
		initialSelection));
	if (databasePath.isEmpty()) {
	    return;
	}
	if (!(message = JournalDao.saveSetting("database", databasePath))
		.isEmpty()) {
	    JournalDao.showError(owner, message);
	    return;
	}
	// Reloading the settings enables the login button and puts the new path into the frame title.
	owner.applyStoredSettings();
    }

    private LoginFrame owner;

}
