package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

/**
 * This class a print listener for the HtmlViewerDialog for printing the content html data being viewed.
 *
 */
final class HtmlViewerPrintListener implements ActionListener {
    private HtmlViewerDialog viewer;

    HtmlViewerPrintListener(HtmlViewerDialog htmlViewerDialog) {
        viewer = htmlViewerDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            // If the user cancels the print dialog, print returns without an exception. Only a
            // PrinterException is reported, and the viewer stays open.
            viewer.editor.print();
        } catch (PrinterException ex) {
            JournalDao.showError(viewer, "Error printing data");
        }
    }
}
