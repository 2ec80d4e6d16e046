package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

/**
 * This class is the button action listener for selecting all checkbox values in the
 * product category table of the CategorySelectDialog dialog.
 *
 */
final class SelectAllListener implements ActionListener {
    private CategorySelectDialog dialog;

    SelectAllListener(CategorySelectDialog categorySelectDialog) {
        dialog = categorySelectDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DefaultTableModel model = (DefaultTableModel) dialog.table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // This marks the model only. The selection is collected when the confirm button is
            // pressed.
            model.setValueAt(true, i, 1);
        }

    }
}
