/*
 * Runs the report script chosen in a combo box against a table's contents and shows the HTML it
 * returns. It first checks that the selected script is permitted. It then passes the selected
 * row's id (0 when no row is selected), every row id and every row's values to
 * JournalDao.runScript. The result map is read by key: "error" shows "error_message", and
 * otherwise "output" opens an HtmlViewerDialog over the parent.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

final class PrintReportListener implements ActionListener {
    
    PrintReportListener(JComboBox aItemBox, Component aParent, JTable aTable) {
        this.itemBox = aItemBox;
        this.parent = aParent;
        this.table = aTable;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        long scriptId;
        long id = 0;
        
        // An empty box means there is no script to run, so the click is ignored.
        if (itemBox.getItemCount() <= 0) {
            return;
        }
        if (!JournalDao.isScriptPermitted(scriptId = JournalDao.getSelectedLongId(itemBox))) {
            JournalDao.showError(parent, "Permission denied");
            return;
        }
        // getSelectedRow returns -1 when no row is selected, and id then stays 0.
        if (table.getSelectedRow() >= 0) {
            id = JournalDao.getSelectedId(table);
        }
        List ids = JournalDao.getAllIds(table);
        List rows = JournalDao.allRowValues(table);
        // The LinkedHashMap keeps the keys in the order id, ids, rows when the script walks them.
        LinkedHashMap arguments = new LinkedHashMap();
        arguments.put("id", id);
        arguments.put("ids", ids);
        arguments.put("rows", rows);
        HashMap result = JournalDao.runScript(scriptId, arguments);
        // The error key is checked first, so a result holding both keys shows only the error.
        if (result.containsKey("error")) {
            JournalDao.showError(parent, (String) result.get("error_message"));
            return;
        }
        if (result.containsKey("output")) {
            // The viewer's window key is the clock time in milliseconds at the moment of the
            // click.
            long windowKey = System.currentTimeMillis();
            // The viewer can be opened only over a JFrame or a JDialog parent. For any other
            // parent type nothing is shown, even when there is output.
            if (parent instanceof JFrame) {
                new HtmlViewerDialog((JFrame) parent, true, windowKey, (String) result.getOrDefault("output", ""), "Print", null);
            } else {
                if (parent instanceof JDialog) {
                    new HtmlViewerDialog((JDialog) parent, true, windowKey, (String) result.getOrDefault("output", ""), "Print", null);
                }
            }
        }
    }
    
    private JComboBox itemBox;
    private Component parent;
    private JTable table;
    
}
