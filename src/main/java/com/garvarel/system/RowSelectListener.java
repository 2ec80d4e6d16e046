/*
 * Clicks a given button for the user, then selects again the table row that was selected before
 * the click. The row index is read first, and the same index is selected again after the button's
 * handler has run.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

final class RowSelectListener implements ActionListener {

    private JTable table;
    private JButton button;

    RowSelectListener(final JTable table, final JButton button) {
        this.table = table;
        this.button = button;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final int row = table.getSelectedRow();
        button.doClick();
        JournalDao.selectRow(table, row);
    }

}
