/*
 * Shows the purchase payment report for a PurchaseReportDialog. A click reloads the filters and
 * stops if one is missing. A viewer cached under key 3 is shown again; otherwise the user picks
 * payments through AccountSelectionDialog and then the detail option, and
 * JournalDao.paymentReportHtml builds HTML for a new HtmlViewerDialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class PaymentReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    PaymentReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(3L)) {
            List selectedPayments = AccountSelectionDialog.show(this.owner, "Please Select Payment(s)", "", "Generate Report").getResult();
            if (selectedPayments.size() <= 0) return;
            // This listener uses createOriginalPriceDialog and tests for "Details". showDetails is
            // true only when that exact text is among the selected values.
            boolean showDetails = OptionSelectDialog.createOriginalPriceDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Details");
            String report = JournalDao.paymentReportHtml(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, selectedPayments, this.owner.paymentButton.getText(), showDetails);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 3L, report, this.owner.paymentButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(3L);
        htmlViewerDialog.setVisible(true);
    }
}
