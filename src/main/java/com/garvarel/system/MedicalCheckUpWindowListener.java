/*
 * Handles the frame's window life cycle. On open it focuses the search field. On closing it asks
 * for confirmation, then removes the frame from openWindows and disposes it. After close it stops
 * the refresh timer and saves window size and column widths under the "Medical Check-Up" key that
 * the frame restores from. On activation it passes the table and search button to
 * refreshIfAutomatic.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MedicalCheckUpWindowListener extends WindowAdapter {

    private MedicalCheckUpFrame frame;

    MedicalCheckUpWindowListener(MedicalCheckUpFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        this.frame.searchTextField.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Only a return of 0 closes the frame. Any other answer leaves it open, because the frame
        // uses DO_NOTHING_ON_CLOSE.
        if (JournalDao.confirmCloseModule(this.frame) == 0) {
            this.frame.openWindows.remove("Medical Check-Up");
            this.frame.dispose();
        }
    }

    @Override
    public final void windowClosed(WindowEvent e) {
        JournalDao.stopTimer(this.frame.refreshTimer);
        JournalDao.saveWindowSize("Medical Check-Up", this.frame.getSize());
        JournalDao.saveColumnWidths("Medical Check-Up", this.frame.orderTable);
    }

    @Override
    public final void windowActivated(WindowEvent e) {
        JournalDao.refreshIfAutomatic(this.frame.orderTable, this.frame.searchButton);
    }
}
