/*
 * Asks for confirmation before the cost price dialog closes. Only a result of 0 disposes it, and
 * updatedPrices is left as it was.
 */
package com.garvarel.system;

final class CostPriceWindowListener extends java.awt.event.WindowAdapter {

    private CostPriceDialog dialog;

    CostPriceWindowListener(CostPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(java.awt.event.WindowEvent event) {
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
