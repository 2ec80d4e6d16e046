package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Delete click to ProductWindow's static deleteProduct handler, passing the window
 * given at construction. Keeps no state of its own.
 */
final class ProductWindowThirdActionListener implements ActionListener {
    
    private ProductWindow ownerFrame;
    
    ProductWindowThirdActionListener(final ProductWindow win) {
        ownerFrame = win;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ProductWindow.deleteProduct(ownerFrame);
    }
    
}
