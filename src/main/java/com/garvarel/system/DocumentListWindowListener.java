package com.garvarel.system;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the open, closing and closed events to the static access$2100, access$2200 and
 * access$2300 helpers of AssetFrame.
 */
final class DocumentListWindowListener
extends WindowAdapter {
    private AssetFrame frame;
    
    DocumentListWindowListener(final AssetFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void windowOpened(final WindowEvent e) {
        AssetFrame.access$2100(this.frame);
    }
    
    @Override
    public final void windowClosing(final WindowEvent e) {
        AssetFrame.access$2200(this.frame);
    }
    
    @Override
    public final void windowClosed(final WindowEvent e) {
        AssetFrame.access$2300(this.frame);
    }
}
