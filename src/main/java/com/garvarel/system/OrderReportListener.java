/*
 * Shows the purchase order per user report for a PurchaseReportDialog. Each click reloads the
 * filters and returns if one is missing. It then shows the viewer cached under key 1, or prompts
 * for users and the price option, after which JournalDao.buildOrderReport2 builds the HTML and a
 * new HtmlViewerDialog shows it.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class OrderReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    OrderReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(1L)) {
            // The user prompt comes before the option prompt, so an empty user choice returns
            // without ever showing the option dialog.
            List selectedUsers = UserSelectDialog.show(this.owner, "Please Select User(s)", "", "Generate Report").getSelectedUsers();
            if (selectedUsers.size() <= 0) return;
            boolean showOriginalPrice = OptionSelectDialog.createStandardDialog(this.owner, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
            String report = JournalDao.buildOrderReport2(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, selectedUsers, this.owner.orderButton.getText(), showOriginalPrice);
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 1L, report, this.owner.orderButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(1L);
        htmlViewerDialog.setVisible(true);
    }
}
