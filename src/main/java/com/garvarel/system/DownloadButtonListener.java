/*
 * Toggles one button between starting and cancelling a download. Starting asks for a save path,
 * checks it, then launches a DownloadTask with the URL, size and hash that CheckUpdatesListener
 * stored on the dialog. The dialog listens to that task to learn when it ends.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CancellationException;

import javax.swing.JFileChooser;

/**
	Download updates button
*/
final class DownloadButtonListener implements ActionListener {
	
	private UpdateDialog dialog;
	
	DownloadButtonListener(UpdateDialog dialog) {this.dialog = dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (dialog.downloading) {
			// Passing false asks the worker to stop without interrupting its thread.
			try {dialog.downloadTask.cancel(false);}
			catch (CancellationException ex) {}
			dialog.downloading = false;
			dialog.downloadButton.setText("Download Updates");
		}
		else {
			JFileChooser fc = new JFileChooser();
			fc.setSelectedFile(new File("System.jar"));
			int choose = fc.showSaveDialog(dialog);
			if (choose == JFileChooser.APPROVE_OPTION) {
				try {
					dialog.targetPath = Paths.get(fc.getSelectedFile().getPath()).toAbsolutePath();
					// An existing file is never overwritten; the user must pick a new name.
					if (!Files.exists(dialog.targetPath)) {
						// A path with no parent, or a parent that is not a directory, is rejected.
						if ((dialog.targetPath.getParent() != null) && (dialog.targetPath.getParent().toFile().isDirectory())) {
							if (dialog.targetPath.getParent().toFile().canWrite()) {
								// Empty strings or size 0 are the dialog's starting values, so
								// they mean no successful update check has filled them in yet.
								if (   (!dialog.downloadUrl.isEmpty())
									  && (!dialog.expectedHash.isEmpty())
									  && dialog.downloadSize > 0) {
									dialog.progressBar.setMinimum(0);
									// The bar's range runs from 0 to the expected size given to
									// the task.
									dialog.progressBar.setMaximum(dialog.downloadSize);
									dialog.downloadTask = new DownloadTask(
										dialog.downloadUrl,
										dialog.downloadSize,
										dialog.expectedHash,
										dialog.targetPath,
										dialog.progressBar,
										dialog,
										"Download has been completed and downloaded file has been verified",
										"Download verification failed. Please try again later.");
									// Registered before execute so the dialog gets the task's
									// first progress events.
									dialog.downloadTask.addPropertyChangeListener(dialog);
									dialog.downloadTask.execute();
									dialog.downloading = true;
									dialog.downloadButton.setText("Cancel Download");
								}
								else {JournalDao.showError(dialog, "Error starting download. Please try again later.");}
							}
							else {JournalDao.showError(dialog, "Error working with filesystem. Is the containing directory writable?");}
						}
						else {JournalDao.showError(dialog, "Error working with filesystem");}
					}
					else {JournalDao.showError(dialog, "Target file already exists");}
				}
				catch (Exception ex) {JournalDao.showError(dialog, "Error downloading file. Please try again later.");}
			}
		}
		// Runs after every branch: a cancel or failed start hides the bar; a started download
		// shows it.
		dialog.progressBar.setVisible(dialog.downloading);
	}
	
}
