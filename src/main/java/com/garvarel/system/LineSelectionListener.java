/*
 * Keeps the receive dialog's Update button and quantity spinner in step with the selected line:
 * Update works only while Save is enabled and a row is selected.
 */
package com.garvarel.system;

import javax.swing.event.ListSelectionListener;

final class LineSelectionListener implements ListSelectionListener {

    private ReceiveOrderDialog dialog;

    LineSelectionListener(ReceiveOrderDialog dialogParam) {
        dialog = dialogParam;
    }

    @Override
    public final void valueChanged(javax.swing.event.ListSelectionEvent listSelectionEvent) {
        int selectedRow = dialog.lineTable.getSelectedRow();
        if (dialog.saveButton.isEnabled()) {
            dialog.updateButton.setEnabled(selectedRow >= 0);
        } else {
            dialog.updateButton.setEnabled(false);
        }
        if (selectedRow >= 0) {
            int proposedQty = JournalDao.getIntCell(dialog.lineTable, 5);
            dialog.quantitySpinner.setValue(proposedQty);
            javax.swing.SpinnerNumberModel spinnerModel = (javax.swing.SpinnerNumberModel) dialog.quantitySpinner.getModel();
            // Caps the spinner at column 5 (Proposed), e.g. 6 for a line ordered 10 with 4
            // received.
            spinnerModel.setMaximum(proposedQty);
            dialog.quantitySpinner.setModel(spinnerModel);
        }
    }
}
