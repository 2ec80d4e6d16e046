/*
 * Asks for confirmation before the calculated cost dialog closes: a result of 0 disposes it, and
 * any other result leaves it open.
 */
package com.garvarel.system;

final class CalculatedCostWindowListener extends java.awt.event.WindowAdapter {

    private CalculatedCostDialog dialog;

    CalculatedCostWindowListener(CalculatedCostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(java.awt.event.WindowEvent event) {
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            dialog.dispose();
        }
    }
}
