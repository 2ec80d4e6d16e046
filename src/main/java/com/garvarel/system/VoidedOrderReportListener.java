/*
 * Shows the voided purchase order report for a PurchaseReportDialog. A click reloads the filters
 * and returns if one is missing. The viewer cached under key 9 is shown again; otherwise the user
 * is asked for the price option and JournalDao.voidPurchaseOrderReport builds the HTML for a new
 * HtmlViewerDialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VoidedOrderReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    VoidedOrderReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(9L)) {
            boolean showOriginalPrice = OptionSelectDialog.createStandardDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
            String report = JournalDao.voidPurchaseOrderReport(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, this.owner.voidedOrderButton.getText(), showOriginalPrice);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 9L, report, this.owner.voidedOrderButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        // The cache is a raw HashMap, so this cast relies on the entry stored under key 9 being an
        // HtmlViewerDialog; any other value throws ClassCastException.
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(9L);
        htmlViewerDialog.setVisible(true);
    }
}
