package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a window adapter for the HtmlViewerDialog, 
 * which is used for viewing HTML content.
 * @see HtmlViewerDialog
 *
 */
final class ViewerWindowAdapter extends WindowAdapter {
    private HtmlViewerDialog viewer;

    ViewerWindowAdapter(HtmlViewerDialog htmlViewerDialog) {

        viewer = htmlViewerDialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        // Only a result of 0 closes the dialog. Any other answer leaves it open and still
        // registered in openDialogs.
        if (JournalDao.confirmCloseDialog(viewer) == 0) {
            if (viewer.openDialogs != null) {
                viewer.openDialogs.remove(viewer.recordId);//remove from open dialogs list
            }
            viewer.dispose();//close
        }
    }
}
