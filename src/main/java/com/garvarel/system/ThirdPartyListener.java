/*
 * Recomputes whether verification is enabled whenever the third party box is ticked or unticked.
 */
package com.garvarel.system;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ThirdPartyListener implements ItemListener {
    private AccountDialog dialog;

    ThirdPartyListener(AccountDialog parentFrame) {
        this.dialog = parentFrame;
    }

    public final void itemStateChanged(ItemEvent evt) {
        dialog.updateVerificationState();
    }
}
