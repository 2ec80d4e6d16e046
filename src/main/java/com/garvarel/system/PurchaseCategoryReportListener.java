/*
 * Shows the purchase report by product category, building it at most once per cache. loadFilters
 * fills the owner's selected type and dates; if any of them is missing, nothing happens. When no
 * viewer is cached under key 8, the user is asked for categories, the HTML report is built, and a
 * new viewer is opened with reportCache. Otherwise the cached viewer is shown again.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class PurchaseCategoryReportListener
implements ActionListener {
    private PurchaseReportDialog owner;

    PurchaseCategoryReportListener(PurchaseReportDialog purchaseReportDialog) {
        this.owner = purchaseReportDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        this.owner.loadFilters();
        if (this.owner.selectedType.isEmpty() || this.owner.startDate == null || this.owner.endDate == null || this.owner.convertedEndDate == null) return;
        if (!this.owner.reportCache.containsKey(8L)) {
            List selectedCategories = CategorySelectDialog.create(this.owner, "Please Select Product Category", "", "Generate Report").getSelection();
            // An empty selection ends the action with no report and nothing cached.
            if (selectedCategories.size() <= 0) return;
            String report = JournalDao.purchaseReportHtml(this.owner, this.owner.startDate, this.owner.endDate, this.owner.convertedEndDate, selectedCategories, this.owner.categoryButton.getText());
            HtmlViewerDialog htmlViewerDialog = new HtmlViewerDialog(this.owner, false, 8L, report, this.owner.categoryButton.getText(), this.owner.reportCache);
            htmlViewerDialog.setVisible(true);
            return;
        }
        HtmlViewerDialog htmlViewerDialog = (HtmlViewerDialog)this.owner.reportCache.get(8L);
        htmlViewerDialog.setVisible(true);
    }
}
