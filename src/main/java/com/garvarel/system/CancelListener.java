/*
 * Cancels the selected appointment. It refuses if the State column holds text, then asks for
 * confirmation and deactivates the record by id. Afterwards it re-runs the search and reselects
 * the same row index.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    CancelListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int selRow = frame.appointmentTable.getSelectedRow();
        if (selRow >= 0) {
            String workflow = JournalDao.cellText(frame.appointmentTable, 6);

            // Any non-empty State text counts as confirmed, so only appointments with an empty
            // workflow name can be cancelled.
            if (!workflow.isEmpty()) {
                JournalDao.showError(frame, "Cannot cancel confirmed appointment");
                return;
            }

            long id = JournalDao.getSelectedId(frame.appointmentTable);

            if (JournalDao.confirmAction(frame, "Are you sure you want to cancel the selected item?") == 0) {
                String err = JournalDao.deactivateRecord("appointment", id);

                if (!err.isEmpty()) {
                    JournalDao.showError(frame, err);
                    return;
                }

                // search() rebuilds the table, and the reselection that follows is by position,
                // not by id.
                frame.search();
                JournalDao.selectRow(frame.appointmentTable, selRow);
            }
        }
    }
    
}
