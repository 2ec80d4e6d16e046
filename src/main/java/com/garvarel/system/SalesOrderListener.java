/*
 * Opens an order entry dialog of type sale_order for the selected appointment's patient from
 * column 1. It passes the button text and the appointment id from column 0 as a string reference.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalesOrderListener implements ActionListener {

    private MedicalAppointmentFrame frame;

    SalesOrderListener(MedicalAppointmentFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int selRow = frame.appointmentTable.getSelectedRow();
        if (selRow >= 0) {
            long contactId = JournalDao.getLongCell(frame.appointmentTable, 1);
            // An appointment id of 42 becomes the reference "42".
            String reference = String.valueOf(JournalDao.getLongCell(frame.appointmentTable, 0));
            new OrderEntryDialog(contactId, frame.salesOrderButton.getText(), false, "sale_order", reference);
        }
    }
    
}
