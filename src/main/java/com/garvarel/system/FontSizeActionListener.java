/*
 * Saves the font-size box's current choice as the "font_size" setting each time the box fires. If
 * a save fails, the error is shown only the first time, using the frame's fontSizeChanged flag, so
 * repeated changes don't repeat the message.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontSizeActionListener implements ActionListener {

    FontSizeActionListener(LoginFrame parent) {
	this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
	String message;

	if (!(message = JournalDao.saveOrUpdateSetting("font_size",
		(String) owner.fontSizeBox.getSelectedItem())).isEmpty()) {
	    if (!owner.fontSizeChanged) {
		JournalDao.showError(owner, message);
		owner.fontSizeChanged = true;
	    }
	}
    }

    private LoginFrame owner;

}
