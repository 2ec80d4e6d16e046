/*
 * Recomputes the delivery dialog's update button on every spinner change: it is enabled only while
 * the save button is enabled and the spinner value, parsed from its text by JournalDao.parseInt,
 * is zero or more.
 */
package com.garvarel.system;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adet miktarı girilirken kullanılan dinleyici.
 */
final class QuantitySpinnerListener implements ChangeListener {

    private SaleDeliveryDialog dialog;

    /**
     * Constructor.
     */
    QuantitySpinnerListener(SaleDeliveryDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * ChangeListener - spinnerdaki değer değişince çağrılır.
     */
    @Override
    public final void stateChanged(ChangeEvent event) {
        int proposedQuantity = JournalDao.parseInt(dialog.quantitySpinner.getValue().toString());

        // kaydetme açıksa update butonu aktiftir
        if (dialog.saveButton.isEnabled()) {
            dialog.updateButton.setEnabled((proposedQuantity >= 0));
        } else {
            dialog.updateButton.setEnabled(false);
        }
    }
}
