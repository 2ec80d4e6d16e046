package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a table view of the order table under the "Medical Check-Up" title.
 */
final class ExportButtonListener2 implements ActionListener {

    private MedicalCheckUpFrame frame;

    ExportButtonListener2(MedicalCheckUpFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JournalDao.showTableView(this.frame.orderTable, "Medical Check-Up");
    }
}
