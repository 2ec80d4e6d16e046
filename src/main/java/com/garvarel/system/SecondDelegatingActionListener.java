package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the export view of the given notification dialog's result table, as its Export button, ignoring the event.
 */
final class SecondDelegatingActionListener implements ActionListener {
    private NotificationDialog target;
    
    SecondDelegatingActionListener(NotificationDialog target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(target.resultTable, "Notification");
    }
}
