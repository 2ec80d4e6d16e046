/*
 * Shows a modal dialog listing every product category with a checkbox and collects the checked
 * ones. The constructor builds the components and wires the All and None listeners, which set
 * every checkbox. It also wires a confirm listener that copies the checked NamedItem rows into
 * selection and disposes the dialog. It then fills the table and calls setVisible last, which
 * blocks because the dialog is modal. So create returns only after the dialog is closed, and
 * getSelection then gives the result, which is an empty list if the window was closed without
 * pressing the action button.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * This class is a modal dialog for selecting one or more product categories with checkboxes.
 * The selected NamedItem objects are returned by getSelection() once the dialog is closed.
 *
 */
public final class CategorySelectDialog extends JDialog {

    /**
     * Rows whose item is contained here start checked; it is set to a new empty list before
     * populateTable runs.
     */
    @SuppressWarnings({"FieldMayBeFinal", "rawtypes"})
    private List initialSelection;
    private String title;
    private String message;
    /**
     * Package-visible so ConfirmListener can replace it; it starts as an empty list and keeps that
     * value unless the action button is pressed.
     */
    List selection;
    private String actionText;

    @SuppressWarnings("LeakingThisInConstructor")
    private CategorySelectDialog(Window window, String title, String message, String actionText) {
        super(window);
        titleLabel = new JLabel();
        actionButton = new JButton();
        scrollPane = new JScrollPane();
        table = new JTable();
        allButton = new JButton();
        noneButton = new JButton();
        // Closing is left to CategoryDialogWindowAdapter, which disposes the dialog without
        // touching selection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(480, 200));
        setModal(true);
        setResizable(false);
        addWindowListener(new CategoryDialogWindowAdapter(this));
        titleLabel.setText("Title");
        actionButton.setText("Action");
        actionButton.addActionListener(new ConfirmListener(this));
        // Column 0 holds the NamedItem and column 1 its Boolean; CategoryTableModel makes only
        // column 1 editable and gives it the Boolean class so it renders as a checkbox.
        table.setModel(new CategoryTableModel(new Object[][]{}, new String[]{"Category", "Selected"}));
        table.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(table);
        allButton.setText("All");
        allButton.addActionListener(new SelectAllListener(this));
        noneButton.setText("None");
        noneButton.addActionListener(new SelectNoneListener(this));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(titleLabel, -1, -1, 32767)
                        .addGroup(layout.createSequentialGroup().addComponent(allButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(noneButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(actionButton))
                        .addComponent(scrollPane, GroupLayout.Alignment.LEADING, -1, 432, 32767)).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(titleLabel).addGap(18, 18, 18)
                        .addComponent(scrollPane, -1, 174, 32767).addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(actionButton).addComponent(allButton)
                                .addComponent(noneButton)).addGap(24, 24, 24)));
        setSize(new Dimension(490, 330));
        setLocationRelativeTo(null);
        // initialSelection must exist before populateTable, and all fields before setVisible,
        // because the modal setVisible does not return until the dialog closes.
        initialSelection = new ArrayList();
        this.title = title;
        this.message = message;
        this.actionText = actionText;
        selection = new ArrayList();
        JournalDao.bindEscapeToClose(this);
        setTitle(this.title);
        titleLabel.setText(this.message);
        actionButton.setText(this.actionText);
        // charAt(0) throws on an empty action text, so callers must pass at least one character.
        actionButton.setMnemonic(this.actionText.charAt(0));
        populateTable();
        // Modal, so this blocks until the dialog is disposed by the action button or by closing
        // the window.
        setVisible(true);
    }

    @SuppressWarnings({"UseOfObsoleteCollectionType", "rawtypes"})
    private void populateTable() {
        JComboBox comboBox;
        // The combo box is only a container: JournalDao fills it with product_category items,
        // which are then copied row by row into the table.
        JournalDao.fillComboByNameLong(comboBox = new JComboBox(), "product_category", "");
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            NamedItem item = (NamedItem) comboBox.getItemAt(i);
            Vector vector;
            (vector = new Vector()).add(item);
            vector.add(Boolean.valueOf(false));
            model.addRow(vector);
        }
        DefaultTableModel selectionModel = (DefaultTableModel) table.getModel();
        // Second pass sets each checkbox from initialSelection; contains relies on NamedItem
        // equals.
        for (int j = 0; j < selectionModel.getRowCount(); j++) {
            NamedItem rowItem = (NamedItem) selectionModel.getValueAt(j, 0);
            if (initialSelection.contains(rowItem)) {
                selectionModel.setValueAt(true, j, 1);
                continue;
            }
            selectionModel.setValueAt(false, j, 1);
        }

    }

    public final List getSelection() {
        return selection;
    }

    @SuppressWarnings("rawtypes")
    public static CategorySelectDialog create(Window window, String title, String message, String actionText) {
        return new CategorySelectDialog(window, title, message, actionText);
    }

    private JButton actionButton;
    private JButton allButton;
    JTable table;
    private JScrollPane scrollPane;
    private JButton noneButton;
    private JLabel titleLabel;
}
