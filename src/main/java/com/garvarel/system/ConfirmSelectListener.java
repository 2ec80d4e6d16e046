/*
 * Confirm action of CategorySelectDialog2. It rebuilds owner.result from each row whose column 1
 * is true, in row order, then disposes the dialog. Disposing releases the modal setVisible call,
 * so create() can return.
 */
package com.garvarel.system;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

final class ConfirmSelectListener implements java.awt.event.ActionListener {
    
    private CategorySelectDialog2 owner;
    
    ConfirmSelectListener(CategorySelectDialog2 dialog) {
        owner = dialog;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.result = new ArrayList();
        DefaultTableModel model = (DefaultTableModel)owner.table.getModel();
        for (int row=0; row<model.getRowCount(); row++) {
            // Unboxes column 1, so every row must hold a non-null Boolean, as populateTable's true
            // and false values provide.
            if ((Boolean)model.getValueAt(row, 1)) {
                owner.result.add((ValidationResult)model.getValueAt(row, 0));
            }
        }
        owner.dispose();
    }
}
