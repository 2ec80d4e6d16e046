/*
 * Shows the purchase invoice report for a PurchaseReportDialog. After loadFilters, a missing
 * filter ends the click. Otherwise the viewer cached under key 6 is shown, or
 * JournalDao.purchaseInvoiceReport builds the HTML with no extra prompt and a new HtmlViewerDialog
 * displays it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvoiceReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    InvoiceReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(6L)) {
            // The button's label goes to both the report builder and the viewer, so renaming the
            // button changes both.
            String report = JournalDao.purchaseInvoiceReport(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, this.owner.invoiceButton.getText());
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 6L, report, this.owner.invoiceButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(6L);
        htmlViewerDialog.setVisible(true);
    }
}
