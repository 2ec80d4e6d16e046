package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owning dialog's showBasicStockReport handler and ignores the
 * event itself.
 */
final class SecondaryActionListener2 implements ActionListener {

    private ProductReportsDialog owner;

    SecondaryActionListener2(ProductReportsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.showBasicStockReport();
    }
}
