package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the result table of the given notification dialog, as its Print button, ignoring the event.
 */
final class FirstDelegatingActionListener implements ActionListener {
    private NotificationDialog target;
    
    FirstDelegatingActionListener(NotificationDialog target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.printTable(target.resultTable, "Notification");
    }
}
