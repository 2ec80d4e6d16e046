/*
 * Whenever payment is ticked or unticked, makes the third party box usable only while payment is
 * ticked, then recomputes the verification box.
 */
package com.garvarel.system;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PaymentListener implements ItemListener {
    private AccountDialog dialog;

    PaymentListener(AccountDialog parentFrame) {
        this.dialog = parentFrame;
    }

    public final void itemStateChanged(ItemEvent evt) {
        dialog.thirdPartyCheckBox.setEnabled(dialog.paymentCheckBox.isSelected());
        dialog.updateVerificationState();
    }
}
