/*
 * Shows the discounts-per-user report for a PurchaseReportDialog. A click refreshes the filters
 * and returns early if any is missing. The viewer cached under key 7 is reused; otherwise the user
 * picks users, JournalDao.purchaseOrderReportHtml builds HTML from them and the date range, and a
 * new HtmlViewerDialog displays it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DiscountReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    DiscountReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(7L)) {
            List selectedUsers = UserSelectDialog.show(this.owner, "Please Select User(s)", "", "Generate Report").getSelectedUsers();
            // Choosing no users ends the click without building a report, so no viewer is created.
            if (selectedUsers.size() <= 0) return;
            String report = JournalDao.purchaseOrderReportHtml(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, selectedUsers, this.owner.discountsButton.getText());
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 7L, report, this.owner.discountsButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(7L);
        htmlViewerDialog.setVisible(true);
    }
}
