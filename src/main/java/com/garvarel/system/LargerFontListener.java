package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the action listener for the HtmlViewerDialog larger font button.
 *
 */
final class LargerFontListener implements ActionListener {
    private HtmlViewerDialog viewer;

    LargerFontListener(HtmlViewerDialog htmlViewerDialog) {
        viewer = htmlViewerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
		// This uses the same bound as updateFontControls: a step is taken only when the result
		// stays at 30 or less.
		if (viewer.fontSize + 0.5f <= 30) {
			viewer.fontSize = JournalDao.adjustFontSize(viewer.editor, +0.5f);
		}
		viewer.updateFontControls();
	}
}
