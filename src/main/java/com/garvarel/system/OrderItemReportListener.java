/*
 * Shows the purchase order item per user report for a PurchaseReportDialog. A click reloads the
 * filters and stops if one is missing. The viewer cached under key 2 is reused; otherwise the user
 * selects users and then the price option, and JournalDao.buildOrderLineReport turns these and the
 * date range into HTML for a new HtmlViewerDialog.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class OrderItemReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    OrderItemReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(2L)) {
            List selectedUsers = UserSelectDialog.show(this.owner, "Please Select User(s)", "", "Generate Report").getSelectedUsers();
            if (selectedUsers.size() <= 0) return;
            // The flag is true only when the chosen options contain exactly the text "Show
            // original price". An empty selection gives false.
            boolean showOriginalPrice = OptionSelectDialog.createStandardDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
            String report = JournalDao.buildOrderLineReport(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, selectedUsers, this.owner.orderItemButton.getText(), showOriginalPrice);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 2L, report, this.owner.orderItemButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(2L);
        htmlViewerDialog.setVisible(true);
    }
}
