/*
 * Opens the appointment report for the contact of a ContactReportsDialog when its Appointment
 * button fires. It first calls readInputs to refresh the dialog's shared fields, then goes on only
 * when the type, both dates and the derived end date are set; otherwise the click does nothing.
 * The HTML comes from JournalDao.appointmentReportByContact, which reads the table named by the
 * dialog's appointmentTable.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AppointmentReportListener implements ActionListener
{
    private ContactReportsDialog dialog;

    AppointmentReportListener(ContactReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.readInputs();
        if (!dialog.selectedType.isEmpty()) {
            if (dialog.startDate != null) {
                if (dialog.endDate != null) {
                    if (dialog.convertedEndDate != null) {
                        HtmlViewerDialog htmlViewDialog;
                        // Key 5 marks this report in the shared cache; once it is present, later
                        // clicks show the stored viewer without calling appointmentReportByContact
                        // again.
                        if (!dialog.reportCache.containsKey(5L)) {
                            String html = JournalDao.appointmentReportByContact(this.dialog, dialog.contactId, dialog.startDate, dialog.endDate, dialog.convertedEndDate, dialog.appointmentButton.getText(), dialog.appointmentTable);
                            htmlViewDialog = new HtmlViewerDialog(this.dialog, false, 5L, html, dialog.appointmentButton.getText(), dialog.reportCache);
                        } else {
                            htmlViewDialog = (HtmlViewerDialog)dialog.reportCache.get(5L);
                        }

                        htmlViewDialog.setVisible(true);
                    }
                }
            }
        }
    }
}
