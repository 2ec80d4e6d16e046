/*
 * Each press of its button prints the frame's order table through JournalDao.printTable under the
 * "Medical Check-Up" title.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintButtonListener implements ActionListener {

    private MedicalCheckUpFrame frame;

    PrintButtonListener(MedicalCheckUpFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.printTable(this.frame.orderTable, "Medical Check-Up");
    }
}
