/*
 * Re-checks the Update button on each spinner change: it is enabled only while Save is enabled and
 * the value is non-negative, so Update stays off once Save is disabled.
 */
package com.garvarel.system;

import javax.swing.event.ChangeListener;

final class QuantityChangeListener implements ChangeListener {

    private ReceiveOrderDialog dialog;

    QuantityChangeListener(ReceiveOrderDialog dialogParam) {
        dialog = dialogParam;
    }

    @Override
    public final void stateChanged(javax.swing.event.ChangeEvent evt) {
        int spinnerValue = JournalDao.parseInt(dialog.quantitySpinner.getValue().toString());
        if (dialog.saveButton.isEnabled()) {
            dialog.updateButton.setEnabled(spinnerValue >= 0);
        } else {
            dialog.updateButton.setEnabled(false);
        }
    }
}
