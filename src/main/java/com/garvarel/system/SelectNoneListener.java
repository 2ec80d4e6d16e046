package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

/**
 * This class is the button action listener for deselecting all checkbox values in the
 * product category table of the CategorySelectDialog dialog.
 *
 */
final class SelectNoneListener implements ActionListener {
    private CategorySelectDialog dialog;

    SelectNoneListener(CategorySelectDialog categorySelectDialog) {
        dialog = categorySelectDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        DefaultTableModel model = (DefaultTableModel) dialog.table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // This unchecks every row in the model. Nothing is collected until the confirm button
            // is pressed.
            model.setValueAt(false, i, 1);
        }

    }
}
