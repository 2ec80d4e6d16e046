/*
 * A modal dialog showing a message with buttons to check for updates, download them, show a tip
 * and open the system log. Its package-private fields hold the state the button listeners share.
 * CheckUpdatesListener writes the URL, size and hash. DownloadButtonListener reads them and sets
 * the task, target path and downloading flag. propertyChange clears the flag when the task reports
 * completion.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
	Implements the update dialog
*/
public final class UpdateDialog extends JDialog implements PropertyChangeListener {
	
	/**
		Download in progress?
		
		@see #propertyChange
	*/
	boolean downloading = false;
	/**
		Download URL
	*/
	String downloadUrl = "";
	/**
		Download size
	*/
	int downloadSize = 0;
	/**
		Expected hash
	*/
	String expectedHash = "";
	/**
		Target path
	*/
	Path targetPath = null;
	/**
		SwingWorker object used to download file and verify it
		
		@see #propertyChange
	*/
	DownloadTask downloadTask;
	
	/**
		swing GUI field
	*/
	private JButton checkUpdatesButton, tipButton, systemLogButton;
	private JTextArea messageArea;
	JButton downloadButton;
	JProgressBar progressBar;
	private JScrollPane messageScrollPane;
	
	/**
		Creates new form
		
		@param parent the root frame
		@param title dialog window title
		@param message dialog body
	*/
    public UpdateDialog(Frame parent, String title, String message) {
		
        // The true flag makes the dialog modal.
        super(parent, true);
		
		initComponents();
		// Runs after initComponents, which centred the dialog on the screen, so the parent's
		// position wins.
		setLocationRelativeTo(parent);
		setModal(true);
		setTitle(title);
		JournalDao.bindEscapeToClose(this);
		messageArea.setText(message);
		messageArea.setCaretPosition(0);
		// Tip needs only a non-null user name, while the log button below treats an empty name
		// like null too.
		tipButton.setEnabled(JournalDao.getUserName() != null);
		// Stays off until a check finds a newer version.
		downloadButton.setEnabled(false);
		downloading = false;
		progressBar.setVisible(downloading);
		if (JournalDao.nullToEmpty(JournalDao.getUserName()).isEmpty()) {systemLogButton.setEnabled(false);}
		else {JournalDao.setPrivilegeButton(PrivilegeRegistry.log, systemLogButton);}
		// Must come last: on a modal dialog this call blocks until the dialog is disposed.
		setVisible(true);
		
	}
	
	/**
		Builds the dialog components and layout
	*/
	private void initComponents() {
		
		messageScrollPane = new JScrollPane();
		messageArea = new JTextArea();
		checkUpdatesButton = new JButton();
		downloadButton = new JButton();
		tipButton = new JButton();
		progressBar = new JProgressBar();
		systemLogButton = new JButton();
		
		// Closing is routed through UpdateDialogWindowListener, which asks for confirmation first.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(950, 400));
		setResizable(false);
		addWindowListener(new UpdateDialogWindowListener(this));
		
		messageArea.setEditable(false);
		messageArea.setColumns(20);
		messageArea.setRows(5);
		messageScrollPane.setViewportView(messageArea);
		
		checkUpdatesButton.setMnemonic('C');
		checkUpdatesButton.setText("Check for Updates");
		checkUpdatesButton.addActionListener(new CheckUpdatesListener(this));
		
		downloadButton.setMnemonic('D');
		downloadButton.setText("Download Updates");
		downloadButton.addActionListener(new DownloadButtonListener(this));
		
		tipButton.setMnemonic('S');
		tipButton.setText("Show Tip of the Day");
		tipButton.addActionListener(new TipButtonListener(this));
		
		systemLogButton.setMnemonic('L');
		systemLogButton.setText("System Log");
		systemLogButton.addActionListener(new LogButtonListener(this));
		
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// One row of buttons with a stretchable gap that pushes the tip and log buttons to the
		// right edge, and the message area spanning the full width, with 24-pixel margins.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(checkUpdatesButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(downloadButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(tipButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(systemLogButton))
					.addComponent(messageScrollPane, GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE))
				.addGap(24, 24, 24))
		);
		// Message area on top taking spare height, with the button row and progress bar aligned
		// along their bottoms beneath it.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(messageScrollPane, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(checkUpdatesButton)
						.addComponent(downloadButton))
					.addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(tipButton)
						.addComponent(systemLogButton)))
				.addGap(24, 24, 24))
		);
		
		// Sets a size slightly above the 950 by 400 minimum, and it is fixed because the dialog is
		// not resizable.
		setSize(new Dimension(960, 430));
		setLocationRelativeTo(null);
		
	}
	
	/**
		Used to distinguish completed download from the rest of progress bar updates
	*/
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		
		// The task fires events for every progress step and state change; only a progress of 100
		// or more marks the download as finished and resets the button and bar.
		if (downloadTask.getProgress() >= 100) {
			downloading = false;
			downloadButton.setText("Download Updates");
			progressBar.setVisible(downloading);
		}
		
	}
	
}
