/*
 * Shows a modal, fixed-size checklist with one row per entry of JournalDao.stockMoveTypes and
 * hands the ticked rows back through result. The constructor builds the widgets and fills the
 * table, then calls setVisible(true), which blocks because the dialog is modal. So create()
 * returns only after ConfirmSelectListener or CategorySelectCloseListener has disposed the dialog.
 * ConfirmSelectListener rebuilds result from the rows whose column 1 is true, while the close
 * listener leaves the empty list set in the constructor. ConfirmSelectListener reads table and
 * writes result directly, so neither field can be private.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Modal checklist built from JournalDao.stockMoveTypes. Because create() returns only after the
 * dialog closes, getResult() can be read straight after it.
 */
public final class CategorySelectDialog2 extends javax.swing.JDialog {
    
    /**
     * Categories to pre-tick: populateTable sets column 1 to true for each row whose
     * ValidationResult this list contains. The constructor assigns a new empty list before
     * populateTable runs, so every row starts unticked.
     */
    private List selected;
    
    private CategorySelectDialog2(java.awt.Window owner, String title, String label, String actionText) {
        super(owner);
        // initComponents must run first, because the label, button and table fields it creates are
        // used just below.
        initComponents();
        selected = new ArrayList();
        this.title = title;
        this.message = label;
        this.actionText = actionText;
        // Starts empty, so a dialog closed without confirming still gives getResult() an empty,
        // non-null list.
        this.result = new ArrayList();
        JournalDao.showLicenseNotice(this);
        
        setTitle(this.title);
        this.label.setText(this.message);
        actionButton.setText(this.actionText);
        // Uses the first character of actionText as the Alt mnemonic, so actionText must be
        // non-empty; an empty string throws StringIndexOutOfBoundsException here.
        actionButton.setMnemonic(this.actionText.charAt(0));
        populateTable();
        
        // Because the dialog is modal, this call does not return until the dialog is disposed, so
        // all setup has to happen above it.
        setVisible(true);
    }
    
    /**
     * Selection handed back to the caller; ConfirmSelectListener replaces it with the ticked
     * ValidationResult objects in row order.
     */
    List result;
    
    private String title;
    
    private String message;
    
    private JButton actionButton;
    
    private JButton allButton;
    
    JTable table;
    
    private JScrollPane scrollPane;
    
    private JButton noneButton;
    
    private JLabel label;
    
    private void initComponents() {
        label = new JLabel();
        actionButton = new JButton();
        scrollPane = new JScrollPane();
        table = new JTable();
        allButton = new JButton();
        noneButton = new JButton();
        
        // Closing is left to CategorySelectCloseListener, which disposes without touching result.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(480, 200));
        setModal(true);
        setResizable(false);
        addWindowListener(new CategorySelectCloseListener(this));
        
        label.setText("Title");
        
        actionButton.setText("Action");
        actionButton.addActionListener(new ConfirmSelectListener(this));
        
        // Starts with no rows. Column 0 holds the category object and column 1 the Boolean tick,
        // the indices that populateTable and ConfirmSelectListener rely on.
        table.setModel(new CategoryTableModel2(new Object[0][], new String[] {"Category", "Selected"}));
        table.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(table);
        
        allButton.setText("All");
        allButton.addActionListener(new CategorySelectAllListener(this));
        
        noneButton.setText("None");
        noneButton.addActionListener(new CategorySelectNoneListener(this));
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(label, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(allButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(noneButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(actionButton))
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(label)
                .addGap(18, 18, 18)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(actionButton)
                    .addComponent(allButton)
                    .addComponent(noneButton))
                .addGap(24, 24, 24))
        );
        
        // Fixed at 490 by 330 because resizing is off; setLocationRelativeTo(null) then centres
        // the dialog on the screen.
        setSize(new Dimension(490, 330));
        setLocationRelativeTo(null);
    }
    
    private void populateTable() {
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        // Keys are unboxed into int, so a null key in stockMoveTypes would throw
        // NullPointerException; row order follows the map's iteration order.
        for (int k : JournalDao.stockMoveTypes.keySet()) {
            // Pairs the key with its mapped value, and this ValidationResult object is what
            // ConfirmSelectListener later copies into result.
            ValidationResult code = new ValidationResult(k, JournalDao.stockMoveTypes.get(k));
            Vector v = new Vector();
            v.add(code);
            v.add(false);
            model.addRow(v);
        }
        // Update check
        DefaultTableModel dm = (DefaultTableModel)table.getModel();
        // A second pass overwrites the false added above with membership in selected;
        // List.contains compares with ValidationResult's equals.
        for (int row=0; row<dm.getRowCount(); row++) {
            ValidationResult code = (ValidationResult)dm.getValueAt(row, 0);
            if (selected.contains(code)) {
                dm.setValueAt(true, row, 1);
            } else {
                dm.setValueAt(false, row, 1);
            }
        }
    }
    
    private String actionText;
    
    /**
     * Read after create() returns. It holds either the empty initial list or the list built by
     * ConfirmSelectListener.
     */
    public final List getResult() {
        return this.result;
    }
    
    public static CategorySelectDialog2 create(java.awt.Window owner, String title, String label, String actionText) {
        return new CategorySelectDialog2(owner, title, label, actionText);
    }
    
}
