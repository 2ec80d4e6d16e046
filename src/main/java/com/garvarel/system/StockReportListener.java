/*
 * Handles the full stock report button of ProductReportsDialog. Each click refreshes the dialog's
 * form values and stops silently if the type or any date is missing. A viewer already stored under
 * key 3 in openReports is shown again; otherwise the stock card HTML is built from the product,
 * the dates and the button text, and a new viewer is created with the shared map.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StockReportListener implements ActionListener {
    private ProductReportsDialog dialog;

    StockReportListener(ProductReportsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        HtmlViewerDialog reportDialog;
        this.dialog.readFormValues();
        if (this.dialog.selectedType.isEmpty() || this.dialog.startDate == null || this.dialog.endDate == null || this.dialog.endDateDay == null) {
            return;
        }
        if (!this.dialog.openReports.containsKey(3L)) {
            String html = JournalDao.buildStockCard(this.dialog, this.dialog.productId, this.dialog.startDate, this.dialog.endDate, this.dialog.endDateDay, this.dialog.stockReportButton.getText());
            reportDialog = new HtmlViewerDialog(this.dialog, false, 3L, html, this.dialog.stockReportButton.getText(), this.dialog.openReports);
        } else {
            reportDialog = (HtmlViewerDialog)this.dialog.openReports.get(3L);
        }
        reportDialog.setVisible(true);
    }
}
