/*
 * Runs the purchase report with discount for the contact of a ContactReportsDialog when its button
 * fires. After readInputs refreshes the shared fields, it does nothing unless the type, both dates
 * and the derived end date are set. The HTML comes from JournalDao.purchaseOrderReport2, and the
 * button text serves as the title for both the report and the viewer.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PurchaseDiscountReportListener implements ActionListener
{
    private ContactReportsDialog dialog;

    PurchaseDiscountReportListener(ContactReportsDialog dialog) {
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
                        // Key 4 in the shared cache; once present, a later click shows the stored
                        // viewer without calling purchaseOrderReport2 again.
                        if (!dialog.reportCache.containsKey(4L)) {
                            String html = JournalDao.purchaseOrderReport2(this.dialog, dialog.contactId, dialog.startDate, dialog.endDate, dialog.convertedEndDate, dialog.purchaseDiscountButton.getText());
                            htmlViewDialog = new HtmlViewerDialog(this.dialog, false, 4L, html, dialog.purchaseDiscountButton.getText(), dialog.reportCache);
                        } else {
                            htmlViewDialog = (HtmlViewerDialog)dialog.reportCache.get(4L);
                        }

                        htmlViewDialog.setVisible(true);
                    }
                }
            }
        }
    }
}
