/*
 * Runs AssetFrame.loadAssets on the frame given at construction, once for every action event it
 * receives.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener
implements ActionListener {
    private AssetFrame frame;
    
    SearchActionListener(final AssetFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        this.frame.loadAssets();
    }
}
