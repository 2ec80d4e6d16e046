/*
 * Shows the completed purchase order report for a PurchaseReportDialog. Each click refreshes the
 * dialog's filters and stops if one is missing. A viewer cached under key 4 is shown again;
 * otherwise the user is asked for the price option, JournalDao.purchaseOrderReport builds the
 * HTML, and a new HtmlViewerDialog shows it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CompletedOrderReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    CompletedOrderReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        // Only an uncached key leads to a new report. Once key 4 is cached, later clicks show the
        // stored viewer unchanged, even if the dates have changed since.
        if (!this.owner.reportCache.containsKey(4L)) {
            boolean showOriginalPrice = OptionSelectDialog.createStandardDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
            String report = JournalDao.purchaseOrderReport(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, this.owner.completedOrderButton.getText(), showOriginalPrice);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 4L, report, this.owner.completedOrderButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(4L);
        htmlViewerDialog.setVisible(true);
    }
}
