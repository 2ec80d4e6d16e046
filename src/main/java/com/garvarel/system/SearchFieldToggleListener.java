package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.toggleAll for the frame passed to the constructor.
 */
final class SearchFieldToggleListener
implements ActionListener {
    private AssetFrame frame;
    
    SearchFieldToggleListener(final AssetFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.toggleAll(this.frame);
    }
}
