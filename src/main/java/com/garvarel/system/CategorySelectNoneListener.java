/*
 * Unchecks every row of the owner dialog's table by writing false into column 1 of its model
 * whenever the action fires.
 */
package com.garvarel.system;

import javax.swing.table.DefaultTableModel;

final class CategorySelectNoneListener implements java.awt.event.ActionListener {
    
    private CategorySelectDialog2 owner;
    
    CategorySelectNoneListener(CategorySelectDialog2 dialog) {
        owner = dialog;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel dm = (DefaultTableModel)owner.table.getModel();
        for (int row=0; row<dm.getRowCount(); row++) {
            // Column 1 holds the check state that the select-all listener sets to true; zero rows
            // change nothing.
            dm.setValueAt(false, row, 1);
        }
    }
}
