package com.garvarel.system;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Downloads the update into a new file off the event thread, shows the byte count in the bar
 * (whose maximum the caller sets to the size) and checks the file against the expected MD5.
 * Progress stays below 100 until the download ends, so UpdateDialog leaves its download state
 * only then. A cancelled or unverified download is deleted.
 */
final class DownloadTask extends SwingWorker<Boolean, Integer> {

	private String url;
	private int size;
	private String expectedHash;
	private Path target;
	private JProgressBar bar;
	private UpdateDialog parent;
	private String okMessage;
	private String failMessage;
	// Set once the target file has been created by this task, so only that file is ever deleted.
	private volatile boolean created = false;

	DownloadTask(String url, int size, String expectedHash, Path target, JProgressBar bar,
			UpdateDialog parent, String okMessage, String failMessage) {
		super();
		this.url = url;
		this.size = size;
		this.expectedHash = expectedHash;
		this.target = target;
		this.bar = bar;
		this.parent = parent;
		this.okMessage = okMessage;
		this.failMessage = failMessage;
	}

	@Override
	protected final Boolean doInBackground() throws Exception {
		long count = 0;
		// CREATE_NEW fails if the file exists, so nothing is overwritten.
		try (InputStream in = new URL(url).openStream();
				OutputStream out = Files.newOutputStream(target, StandardOpenOption.CREATE_NEW)) {
			created = true;
			byte[] buffer = new byte[8192];
			int n;
			while (!isCancelled() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
				publish((int) count);
				setProgress((int) Math.min(99, count * 100 / size));
			}
		}
		if (isCancelled()) {
			Files.deleteIfExists(target);
			return false;
		}
		return JournalDao.md5OfFile(target.toFile()).equalsIgnoreCase(expectedHash);
	}

	@Override
	protected final void process(List<Integer> chunks) {
		bar.setValue(chunks.get(chunks.size() - 1));
	}

	@Override
	protected final void done() {
		// A cancel is handled by the download button, and the worker deletes the partial file.
		if (isCancelled()) {
			return;
		}
		boolean verified = false;
		try {
			verified = get();
		} catch (Exception e) {
		}
		setProgress(100);
		if (verified) {
			JournalDao.showInformation(parent, okMessage);
		} else {
			try {
				if (created) {
					Files.deleteIfExists(target);
				}
			} catch (Exception e) {
			}
			JournalDao.showError(parent, failMessage);
		}
	}
}
