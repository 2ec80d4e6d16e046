/*
 * Action listener that hands the frame's orderTable to JournalDao.showTableView under the title
 * "Medical Check-Up"; the event itself is not read.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MedicalCheckUpExportListener implements ActionListener {

    private MedicalCheckUpFrame frame;

    MedicalCheckUpExportListener(MedicalCheckUpFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(this.frame.orderTable, "Medical Check-Up");
    }
}
