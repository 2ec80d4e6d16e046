/*
 * Reacts to row selection in the delivery dialog's item table. The update button follows the
 * selection only while saving is allowed. A selected row's proposed quantity (column 5) becomes
 * both the spinner value and its maximum.
 */
package com.garvarel.system;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ItemSelectionListener implements ListSelectionListener {

    private SaleDeliveryDialog dialog;

    /**
* Constructor.
*/
    ItemSelectionListener(SaleDeliveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {

        int row = dialog.itemTable.getSelectedRow();

        // siparişlerde update butonu
        if (dialog.saveButton.isEnabled()) {
            dialog.updateButton.setEnabled(row >= 0);
        } else {
            dialog.updateButton.setEnabled(false);
        }

        if (row >= 0) {
            int remainingQuantity = JournalDao.getIntCell(dialog.itemTable, 5);
            dialog.quantitySpinner.setValue(remainingQuantity);
            SpinnerNumberModel model = (SpinnerNumberModel) dialog.quantitySpinner.getModel();
            // The maximum is reset on every new selection, so the spinner cannot go above what
            // remains for the chosen line.
            model.setMaximum(remainingQuantity);
            dialog.quantitySpinner.setModel(model);
        }
    }
}
