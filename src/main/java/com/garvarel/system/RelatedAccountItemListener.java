/*
 * On every item event, resets the dialog's orCombo to its first entry, mirroring the listener that
 * clears relatedCombo.
 */
package com.garvarel.system;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RelatedAccountItemListener implements ItemListener {
    private AssetDialog dialog;

    RelatedAccountItemListener(AssetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent evt) {
        // Selection fires both deselect and select events, so this reset runs twice per change.
        if (dialog.orCombo.getModel().getSize() > 0) {
            dialog.orCombo.setSelectedIndex(0);
        }
    }
}
