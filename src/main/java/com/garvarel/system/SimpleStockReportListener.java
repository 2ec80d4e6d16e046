package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning dialog's showSimpleStockReport handler and ignores the
 * event itself.
 */
final class SimpleStockReportListener implements ActionListener {

    private ProductReportsDialog owner;

    SimpleStockReportListener(ProductReportsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showSimpleStockReport();
    }
}
