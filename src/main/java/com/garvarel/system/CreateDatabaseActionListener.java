/*
 * Opens a save-file chooser over the login window and hands the chosen path and the frame to
 * Main.createDatabase. Cancelling or closing the chooser does nothing.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class CreateDatabaseActionListener implements ActionListener {

    CreateDatabaseActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	JFileChooser chooser;
	File selFile;

	chooser = new JFileChooser();
	if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
	    selFile = chooser.getSelectedFile();
	    Main.createDatabase(selFile.getPath(), owner);
	}
    }

    private LoginFrame owner;

}
