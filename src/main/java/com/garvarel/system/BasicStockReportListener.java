package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning dialog's showBasicStockReport handler and ignores the
 * event itself.
 */
final class BasicStockReportListener implements ActionListener {

    private ProductReportsDialog owner;

    BasicStockReportListener(ProductReportsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showBasicStockReport();
    }
}
