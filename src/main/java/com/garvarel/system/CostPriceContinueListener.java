/*
 * When Continue is pressed and the confirmation returns 0, this copies each row's New Price into
 * the dialog's updatedPrices, keyed by product id, and then disposes the dialog. Any other result
 * changes nothing.
 */
package com.garvarel.system;

final class CostPriceContinueListener implements java.awt.event.ActionListener {

    private CostPriceDialog dialog;

    CostPriceContinueListener(CostPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent event) {
        if (JournalDao.confirmContinue(dialog) == 0) {
            javax.swing.table.DefaultTableModel model =
                    (javax.swing.table.DefaultTableModel) dialog.productTable.getModel();
            for (int i = 0; i < model.getRowCount(); i++) {
                long productId = (Long) model.getValueAt(i, 0);
                // The cell is cast to String, a null becomes empty, and the text is trimmed before
                // parsing, so " 12.50 " is parsed as "12.50".
                java.math.BigDecimal newCostPrice =
                        JournalDao.parseDecimalLocale(JournalDao.nullToEmpty((String) model.getValueAt(i, 3)).trim());
                dialog.updatedPrices.put(productId, newCostPrice);
            }
            dialog.dispose();
        }
    }
}
