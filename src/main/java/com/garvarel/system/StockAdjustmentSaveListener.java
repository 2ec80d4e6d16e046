/*
 * Saves the two stock adjustment accounts after confirmation and disables Save while doing so.
 * COST is saved only if the INVENTORY save returned above zero. On success the dialog is disposed;
 * otherwise an error is shown and the button is re-enabled.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class StockAdjustmentSaveListener implements ActionListener {

    private StockAdjustmentDialog dialog;

    StockAdjustmentSaveListener(StockAdjustmentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        if (JournalDao.confirmContinue(dialog) == JOptionPane.OK_OPTION) {
            dialog.saveButton.setEnabled(false);
            if (JournalDao.saveCategory3Account("INVENTORY", JournalDao.getSelectedLongId(dialog.inventoryAccount)) > 0
                    && JournalDao.saveCategory3Account("COST", JournalDao.getSelectedLongId(dialog.costAccount)) > 0) {
                JournalDao.showInformation(dialog, "Data saved successfully");
                // Disposing ends the modal dialog, letting the StockAdjustmentDialog constructor
                // return.
                dialog.dispose();
            } else {
                JournalDao.showFillFieldsError(dialog);
                dialog.saveButton.setEnabled(true);
            }
        }
    }

}
