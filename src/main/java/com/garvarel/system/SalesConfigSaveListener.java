/*
 * Handles the Save button of SalesConfigDialog: after confirmation it stores the nine selected
 * accounts under their role keys. It closes the dialog when every save succeeds; otherwise it
 * reports an error and re-enables the button.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class SalesConfigSaveListener implements ActionListener {

    private SalesConfigDialog dialog;

    SalesConfigSaveListener(SalesConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {
        // Any answer other than OK_OPTION leaves the dialog untouched.
        if (JournalDao.confirmContinue(dialog) == JOptionPane.OK_OPTION) {
            // Disabled before the checks run, so further clicks fire no action events while the
            // saves run.
            dialog.saveButton.setEnabled(false);
            // The && chain stops at the first save that returns 0 or less. For example, a failed
            // COGS save skips the six after it, while CASH and SALE stay stored. The last argument
            // is 1 for SALE, DISCOUNT and RETURN and 2 for the rest.
            if (JournalDao.saveCategory1Account("CASH", JournalDao.getSelectedLongId(dialog.cashAccount), 2) > 0
                    && JournalDao.saveCategory1Account("SALE", JournalDao.getSelectedLongId(dialog.salesAccount), 1) > 0
                    && JournalDao.saveCategory1Account("COGS", JournalDao.getSelectedLongId(dialog.cogsAccount), 2) > 0
                    && JournalDao.saveCategory1Account("INVENTORY", JournalDao.getSelectedLongId(dialog.inventoryAccount), 2) > 0
                    && JournalDao.saveCategory1Account("COST", JournalDao.getSelectedLongId(dialog.costAccount), 2) > 0
                    && JournalDao.saveCategory1Account("DISCOUNT", JournalDao.getSelectedLongId(dialog.discountAccount), 1) > 0
                    && JournalDao.saveCategory1Account("RECEIVABLE", JournalDao.getSelectedLongId(dialog.receivableAccount), 2) > 0
                    && JournalDao.saveCategory1Account("RETURN", JournalDao.getSelectedLongId(dialog.returnAccount), 1) > 0
                    && JournalDao.saveCategory1Account("TAX", JournalDao.getSelectedLongId(dialog.taxAccount), 2) > 0) {
                JournalDao.showInformation(dialog, "Data saved successfully");
                // Disposing ends the modal dialog, so the blocked SalesConfigDialog constructor
                // returns.
                dialog.dispose();
            } else {
                JournalDao.showFillFieldsError(dialog);
                dialog.saveButton.setEnabled(true);
            }
        }
    }

}
