package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Export click to ProductWindow's static exportTable handler, passing the window
 * given at construction. Keeps no state of its own.
 */
final class ProductWindowFifthActionListener implements ActionListener {
    
    private ProductWindow ownerFrame;
    
    ProductWindowFifthActionListener(final ProductWindow win) {
        ownerFrame = win;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ProductWindow.exportTable(ownerFrame);
    }
    
}
