/*
 * Shows the in-progress purchase order report for a PurchaseReportDialog. Each click reloads the
 * filters and gives up if one is missing. It then reuses the viewer cached under key 5, or asks
 * for the price option, builds the HTML with JournalDao.purchaseOrderReport2 and opens a new
 * HtmlViewerDialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InProgressOrderReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    InProgressOrderReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        // Key 5 must differ from the other report listeners' keys. They all share the dialog's
        // reportCache, so a clash would show another report's viewer.
        if (!this.owner.reportCache.containsKey(5L)) {
            boolean showOriginalPrice = OptionSelectDialog.createStandardDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
            String report = JournalDao.purchaseOrderReport2(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, this.owner.inProgressOrderButton.getText(), showOriginalPrice);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 5L, report, this.owner.inProgressOrderButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(5L);
        htmlViewerDialog.setVisible(true);
    }
}
