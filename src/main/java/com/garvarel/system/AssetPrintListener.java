package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.printAssets for the frame passed to the constructor.
 */
final class AssetPrintListener
implements ActionListener {
    private AssetFrame frame;

    AssetPrintListener(final AssetFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.printAssets(this.frame);
    }
}
