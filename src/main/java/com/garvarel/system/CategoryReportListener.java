/*
 * Handles the category stock report button of ProductReportsDialog. Each click first calls
 * readFormValues on the dialog and stops silently if the type or any date is missing. If a viewer
 * is already stored under key 1 in openReports, that viewer is shown again. Otherwise the user
 * picks categories, the HTML is built from the dialog's product, dates and button text, and a new
 * viewer is created with the shared map.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class CategoryReportListener implements ActionListener {
    private ProductReportsDialog dialog;

    CategoryReportListener(ProductReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        HtmlViewerDialog reportDialog;
        this.dialog.readFormValues();
        if (this.dialog.selectedType.isEmpty() || this.dialog.startDate == null || this.dialog.endDate == null || this.dialog.endDateDay == null) {
            return;
        }
        if (!this.dialog.openReports.containsKey(1L)) {
            List<String> categories = (List)CategorySelectDialog2.create(this.dialog, "Please Select Categories", "", "Generate Report").getResult();
            // An empty category list returns before any HTML is built or viewer is created, so key
            // 1 stays unused and the next click asks for categories again.
            if (categories.size() <= 0) {
                return;
            }
            String html = JournalDao.buildStockCardByCategory(this.dialog, this.dialog.productId, this.dialog.startDate, this.dialog.endDate, this.dialog.endDateDay, categories, this.dialog.categoryReportButton.getText());
            reportDialog = new HtmlViewerDialog(this.dialog, false, 1L, html, this.dialog.categoryReportButton.getText(), this.dialog.openReports);
        } else {
            reportDialog = (HtmlViewerDialog)this.dialog.openReports.get(1L);
        }
        reportDialog.setVisible(true);
    }
}
