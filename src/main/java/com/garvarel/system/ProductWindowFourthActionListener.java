package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Print click to ProductWindow's static printTable handler, passing the window
 * given at construction. Keeps no state of its own.
 */
final class ProductWindowFourthActionListener implements ActionListener {
    
    private ProductWindow ownerFrame;
    
    ProductWindowFourthActionListener(final ProductWindow win) {
        ownerFrame = win;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        ProductWindow.printTable(ownerFrame);
    }
    
}
