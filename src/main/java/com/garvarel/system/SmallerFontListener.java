package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is the action listener for the HtmlViewerDialog smaller font button.
 *
 */
final class SmallerFontListener implements ActionListener {
    private HtmlViewerDialog viewer;

    SmallerFontListener(HtmlViewerDialog htmlViewerDialog) {
        viewer = htmlViewerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
		// This uses the same bound as updateFontControls: a step is taken only when the result
		// stays at 0.5 or more.
		if (viewer.fontSize - 0.5f >= 0.5f) {
			viewer.fontSize = JournalDao.adjustFontSize(viewer.editor, -0.5f);
		}
		viewer.updateFontControls();
	}
}
