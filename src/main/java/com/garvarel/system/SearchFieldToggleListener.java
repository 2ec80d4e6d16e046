package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.access$2400 for the frame passed to the constructor.
 */
final class SearchFieldToggleListener
implements ActionListener {
    private AssetFrame frame;
    
    SearchFieldToggleListener(final AssetFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.access$2400(this.frame);
    }
}
