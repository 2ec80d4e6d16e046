package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Edit click to ProductWindow's static editProduct handler, passing the window
 * given at construction. Keeps no state of its own.
 */
final class ProductWindowSecondActionListener implements ActionListener {
    
    private ProductWindow ownerFrame;
    
    ProductWindowSecondActionListener(final ProductWindow win) {
        ownerFrame = win;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ProductWindow.editProduct(ownerFrame);
    }
    
}
