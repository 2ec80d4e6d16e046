package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the open, closing and closed events to the static focusSearchField, confirmClose and
 * saveLayout helpers of AssetFrame.
 */
final class AssetFrameWindowListener
extends WindowAdapter {
    private AssetFrame frame;
    
    AssetFrameWindowListener(final AssetFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void windowOpened(final WindowEvent e) {
        AssetFrame.focusSearchField(this.frame);
    }
    
    @Override
    public final void windowClosing(final WindowEvent e) {
        AssetFrame.confirmClose(this.frame);
    }
    
    @Override
    public final void windowClosed(final WindowEvent e) {
        AssetFrame.saveLayout(this.frame);
    }
}
