package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the New click to ProductWindow's static createProduct handler, passing the window
 * given at construction. Keeps no state of its own.
 */
final class ProductWindowFirstActionListener implements ActionListener {
    
    private ProductWindow ownerFrame;
    
    ProductWindowFirstActionListener(final ProductWindow win) {
        ownerFrame = win;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ProductWindow.createProduct(ownerFrame);
    }
    
}
