/*
 * Handles the check-for-updates button by sending the app version, licensee, a hashed user name,
 * OS name and Java version as query parameters and reading the first line of the reply as space-
 * or delimiter-separated tokens. A newer remote version stores the download URL (with the same
 * query added), size and expected hash on the shared UpdateDialog, where DownloadButtonListener
 * reads them.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

/**
	Check for updates button
*/
final class CheckUpdatesListener implements ActionListener {
	
	private UpdateDialog dialog;
	
	CheckUpdatesListener(UpdateDialog dialog) {this.dialog = dialog;}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		StringBuilder sb = new StringBuilder("https://www.updates.example/system/update?");
		sb.append("version=").append(AppVersion.versionString).append("&");
		sb.append("name=System&email=System&company=System&configured=0&");
		sb.append("registered=").append(JournalDao.urlEncode(JournalDao.getLicensee())).append("&");
		sb.append("user=").append(JournalDao.urlEncode(JournalDao.md5Hex(JournalDao.getUserName()))).append("&");
		sb.append("os=").append(JournalDao.urlEncode(System.getProperty("os.name"))).append("&");
		sb.append("vm=").append(JournalDao.urlEncode(System.getProperty("java.version")));
		// Token 0 is the version, 1 the size, 2 the hash and 6 the download URL.
		String content = JournalDao.fetchFirstLine(sb.toString());
		BigDecimal remoteVersion = JournalDao.parseDecimal(content);
		String downloadSize = JournalDao.tokenAt(content, 1);
		String expectedHash = JournalDao.tokenAt(content, 2);
		JournalDao.tokenAt(content, 3);
		JournalDao.tokenAt(content, 4);
		JournalDao.tokenAt(content, 5);
		String downloadUrl = JournalDao.tokenAt(content, 6);
		// The button is turned off before every check, so a failed or up-to-date result leaves it
		// off.
		dialog.downloadButton.setEnabled(false);
		// A version of zero or less counts as a failed request, not an old release.
		if (remoteVersion.compareTo(BigDecimal.ZERO) > 0) {
			// BigDecimal comparison, so 1.10 beats 1.9 (1.10 > 1.90).
			if (remoteVersion.compareTo(AppVersion.versionNumber) > 0) {
				dialog.downloadUrl = downloadUrl;
				// Starts with "?", so the URL from the reply is used without its own query.
				dialog.downloadUrl += "?version=" + AppVersion.versionString + "&";
				dialog.downloadUrl += "name=System&email=System&company=System&configured=0&";
				dialog.downloadUrl += "registered=" + JournalDao.urlEncode(JournalDao.getLicensee()) + "&";
				dialog.downloadUrl += "user=" + JournalDao.urlEncode(JournalDao.md5Hex(JournalDao.getUserName())) + "&";
				dialog.downloadUrl += "os=" + JournalDao.urlEncode(System.getProperty("os.name")) + "&";
				dialog.downloadUrl += "vm=" + JournalDao.urlEncode(System.getProperty("java.version"));
				dialog.downloadSize = JournalDao.parseInt(downloadSize);
				dialog.expectedHash = expectedHash;
				// Only a non-empty user name enables downloading; the data is stored either way.
				if (!JournalDao.nullToEmpty(JournalDao.getUserName()).isEmpty()) {dialog.downloadButton.setEnabled(true);}
				JournalDao.showInformation(dialog, new StringBuilder("New version available: ").append(remoteVersion).toString());
			}
			else {JournalDao.showInformation(dialog, "No new version available");}
		}
		else {JournalDao.showError(dialog, "Error checking for updates. Please try again later\n(also, please make sure that this computer is connected to the Internet).");}
	}
	
}
