package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * This class is the confirm button listener for the CategorySelectDialog
 * dialog; it collects the checked categories and closes the dialog.
 *
 */
final class ConfirmListener implements ActionListener {
    private CategorySelectDialog dialog;

    ConfirmListener(CategorySelectDialog categorySelectDialog) {
        dialog = categorySelectDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // A fresh list is built, so only rows checked at confirm time are returned, in table row
        // order.
        dialog.selection = new ArrayList();
        DefaultTableModel model = (DefaultTableModel) dialog.table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (((Boolean) model.getValueAt(i, 1)).booleanValue()) {
                dialog.selection.add((NamedItem) model.getValueAt(i, 0));
            }
        }
        // Disposing ends the modal wait, so create returns.
        dialog.dispose();
    }
}
