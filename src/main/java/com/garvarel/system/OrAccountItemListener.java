/*
 * On every item event, resets the dialog's relatedCombo to its first entry, so the two account
 * selections are reset against each other.
 */
package com.garvarel.system;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrAccountItemListener implements ItemListener {
    private AssetDialog dialog;

    OrAccountItemListener(AssetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        // Guard needed: setSelectedIndex(0) on an empty combo throws IllegalArgumentException.
        if (dialog.relatedCombo.getModel().getSize() > 0) {
            dialog.relatedCombo.setSelectedIndex(0);
        }
    }
}
