/*
 * Ties the expense frame's window events to its shared state. Opening focuses the search field,
 * and closing asks for confirmation; only on OK does it remove "Expense" from openWindows and
 * dispose the frame. The close then stops the refresh timer and saves the window size and column
 * widths. Activation lets refreshIfAutomatic rerun the search.
 */
package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class ExpenseWindowListener extends WindowAdapter {
    private ExpenseFrame frame;

    ExpenseWindowListener(ExpenseFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void windowOpened(WindowEvent event) {
        frame.searchField.requestFocusInWindow();
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        if (JournalDao.confirmCloseModule(frame) == JOptionPane.OK_OPTION) {
            frame.openWindows.remove("Expense");
            frame.dispose();
        }
    }

    @Override
    public final void windowClosed(WindowEvent event) {
        JournalDao.stopTimer(frame.refreshTimer);
        JournalDao.saveWindowSize("Expense", frame.getSize());
        JournalDao.saveColumnWidths("Expense", frame.journalTable);
    }

    @Override
    public final void windowActivated(WindowEvent event) {
        JournalDao.refreshIfAutomatic(frame.journalTable, frame.searchButton);
    }
}
