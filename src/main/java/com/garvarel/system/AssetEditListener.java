package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action to AssetFrame.editAsset for the frame passed to the constructor.
 */
final class AssetEditListener
implements ActionListener {
    private AssetFrame frame;

    AssetEditListener(final AssetFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        AssetFrame.editAsset(this.frame);
    }
}
