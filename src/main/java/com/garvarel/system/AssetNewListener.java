package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.newAsset for the frame passed to the constructor.
 */
final class AssetNewListener
implements ActionListener {
    private AssetFrame frame;

    AssetNewListener(final AssetFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.newAsset(this.frame);
    }
}
