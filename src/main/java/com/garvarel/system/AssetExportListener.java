package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.exportAssets for the frame passed to the constructor.
 */
final class AssetExportListener
implements ActionListener {
    private AssetFrame frame;

    AssetExportListener(final AssetFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.exportAssets(this.frame);
    }
}
