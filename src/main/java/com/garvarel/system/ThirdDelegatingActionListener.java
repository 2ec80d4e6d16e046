package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the picked date of the given notification dialog to today plus the days chosen in its days-before combo, ignoring the event.
 */
final class ThirdDelegatingActionListener implements ActionListener {
    private NotificationDialog target;
    
    ThirdDelegatingActionListener(NotificationDialog target) {
        this.target = target;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        target.datePicker.setDate(JournalDao.addDays(new java.sql.Date(System.currentTimeMillis()), JournalDao.parseInt(JournalDao.getComboText(target.dayBeforeCombo))));
    }
}
