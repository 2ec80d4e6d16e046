/*
 * Shows JournalDao.createdDatabases in a single-selection list inside a modal dialog. OK copies
 * the selected entry into selectedDatabase and closes the dialog. Cancel or closing the window
 * leaves the field empty. Because the modal setVisible(true) call ends the constructor, a caller
 * can read getSelectedDatabase as soon as new returns.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

/**
 * Modal list of the databases created in this session, offered by the login window's Configure as
 * the starting value of the database URL. The constructor blocks until the dialog is closed.
 */
public final class DatabaseSelectionDialog extends JDialog {

	/**
	 * Stays empty unless OK is pressed with a database selected.
	 */
	private String selectedDatabase = "";
	private JList databaseList;
	private JScrollPane scrollPane;
	private JButton okButton;
	private JButton cancelButton;

	public DatabaseSelectionDialog(JFrame parent) {
		super(parent, true);
		// The list is a snapshot taken at construction, so databases added later appear only in
		// the next dialog.
		this.databaseList = new JList(JournalDao.createdDatabases.toArray());
		this.scrollPane = new JScrollPane();
		this.okButton = new JButton();
		this.cancelButton = new JButton();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setMinimumSize(new Dimension(480, 200));
		this.databaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The first entry is preselected so OK works without a click. With an empty list, JList
		// ignores index 0 and nothing is selected.
		this.databaseList.setSelectedIndex(0);
		this.scrollPane.setViewportView(this.databaseList);
		this.okButton.setMnemonic('O');
		this.okButton.setText("OK");
		this.okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// getSelectedValue returns null when nothing is selected; nullToEmpty turns that
				// into an empty result.
				selectedDatabase = JournalDao.nullToEmpty((String) databaseList.getSelectedValue());
				dispose();
			}
		});
		this.cancelButton.setMnemonic('C');
		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// The list sits between 24-pixel margins, with OK and Cancel aligned to its right edge
		// beneath it.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(24, 24, 24)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(this.okButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.cancelButton)))
						.addGap(24, 24, 24)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(24, 24, 24)
						.addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.okButton)
								.addComponent(this.cancelButton))
						.addGap(24, 24, 24)));
		// This explicit size replaces the packed layout size, while the minimum size set above
		// still bounds how far the user can shrink the dialog.
		this.setSize(new Dimension(490, 330));
		this.setLocationRelativeTo(parent);
		this.setTitle("Database");
		JournalDao.bindEscapeToClose(this);
		// This call must stay last. On a modal dialog it blocks until the dialog closes, so any
		// setup placed after it would run only after the user has finished.
		this.setVisible(true);
	}

	public final String getSelectedDatabase() {
		return this.selectedDatabase;
	}
}
