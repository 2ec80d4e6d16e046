/*
 * Builds a modal, fixed-size dialog that lists account_expense rows in a read-only table and edits
 * one row at a time in a form below it. The Add, Edit, Delete, OK and Cancel buttons each get a
 * listener holding this dialog. Those listeners read and write the package-visible fields
 * directly: table, the form inputs, border and selectedId. The form starts disabled; Add and Edit
 * enable it, and loadExpenses and cancelEdit clear it and disable it again. The constructor ends
 * with setVisible(true), which blocks on a modal dialog until it is hidden, so all setup must come
 * before that call.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public final class ExpenseDialog extends JDialog {

    /**
     * Assigned near the end of the constructor; clearForm and the listeners call setTitle on it,
     * so clearForm must not run before that assignment.
     */
    TitledBorder border = null;

    /**
     * Id of the expense row being worked on. It is -1 until a button sets it, 0 after Add or
     * cancelEdit, and the selected row's id after Edit or Delete.
     */
    long selectedId = -1;

    private JButton addButton;
    JComboBox assetCombo;
    private JLabel assetLabel;
    private JButton cancelButton;
    JTable table;
    private JButton deleteButton;
    private JLabel descriptionLabel;
    JTextField descriptionField;
    JPanel formPanel;
    private JButton editButton;
    JComboBox expenseCombo;
    private JLabel expenseLabel;
    private JLabel nameLabel;
    JTextField nameField;
    JButton okButton;
    private JScrollPane tableScroll;

    public ExpenseDialog() {
        tableScroll = new JScrollPane();
        table = new JTable();
        editButton = new JButton();
        deleteButton = new JButton();
        addButton = new JButton();
        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        expenseLabel = new JLabel();
        assetLabel = new JLabel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        expenseCombo = new JComboBox();
        assetCombo = new JComboBox();

        // Closing goes through WindowCloseListener, which disposes the dialog only after
        // confirmation.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(800, 500));
        setModal(true);
        setResizable(false);
        addWindowListener(new WindowCloseListener(this));

        // Column order fixes indexes used elsewhere: EditListener reads the name from column 1 and
        // the description from column 4, and loadExpenses adds values in this order.
        table.setModel(new ExpenseTableModel(
            new Object[][] {},
            new String [] {
                "ID", "Name", "Expense (Debit)", "Asset (Credit)", "Description"
            }
        ));
        // Reordering is off, so the visible column order always matches the model order.
        table.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(table);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        // Each listener receives this dialog and works on its fields directly, so those fields
        // must stay reachable from the package.
        editButton.addActionListener(new EditListener(this));

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new DeleteListener(this));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new AddListener(this));

        formPanel.setBorder(BorderFactory.createEtchedBorder());

        nameLabel.setDisplayedMnemonic('N');
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
        nameLabel.setLabelFor(nameField);
        nameLabel.setText("Name");

        expenseLabel.setDisplayedMnemonic('X');
        expenseLabel.setFont(expenseLabel.getFont().deriveFont(expenseLabel.getFont().getStyle() | Font.BOLD));
        expenseLabel.setLabelFor(expenseCombo);
        expenseLabel.setText("Expense");

        assetLabel.setDisplayedMnemonic('S');
        assetLabel.setFont(assetLabel.getFont().deriveFont(assetLabel.getFont().getStyle() | Font.BOLD));
        assetLabel.setLabelFor(assetCombo);
        assetLabel.setText("Asset");

        descriptionLabel.setDisplayedMnemonic('R');
        descriptionLabel.setLabelFor(descriptionField);
        descriptionLabel.setText("Description");

        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new ExpenseSaveListener(this));

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ExpenseCancelListener(this));

        // Form layout with a label column and a field column, where the combos stretch to the
        // available width. Rows run Name, Expense, Asset, Description, then OK and Cancel.
        GroupLayout layout = new GroupLayout(formPanel);
        formPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(expenseLabel)
                    .addComponent(assetLabel)
                    .addComponent(descriptionLabel)
                    .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nameField)
                    .addComponent(descriptionField)
                    .addComponent(expenseCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(assetCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(expenseLabel)
                    .addComponent(expenseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(assetLabel)
                    .addComponent(assetCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Content layout: the table on top, the Add, Edit and Delete row beneath it, then the
        // form, with 24-pixel margins.
        GroupLayout layout2 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout2.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout2.createSequentialGroup()
                        .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(formPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE))
                        .addGap(24, 24, 24))
                    .addGroup(layout2.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(deleteButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout2.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton))
                .addGap(18, 18, 18)
                .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
        );

        // Size is set after the layouts, so setLocationRelativeTo(null) centres the final 810 by
        // 530 window on screen.
        setSize(new Dimension(810, 530));
        setLocationRelativeTo(null);
        JournalDao.bindEscapeToClose(this);

        setTitle("Expense Configuration");

        // Wraps the etched border set earlier in a centred, initially untitled titled border; the
        // listeners later set its title to New or Edit.
        border = BorderFactory.createTitledBorder(formPanel.getBorder(), "", TitledBorder.CENTER, TitledBorder.TOP);
        formPanel.setBorder(border);

        // Both combos draw from account_account, filtered by account_type 5 for the expense combo
        // and 1 for the asset combo.
        JournalDao.fillComboByRecord(expenseCombo, "account_account", "account_type", 5, "");
        JournalDao.fillComboByRecord(assetCombo, "account_account", "account_type", 1, "");

        // Loading runs after the combos are filled and the border exists, because it calls
        // clearForm.
        loadExpenses();

        setVisible(true);
    }

    /**
     * Rebuilds the table from account_expense sorted by name. It disables and clears the form,
     * empties the table, then adds one row per record, turning the debit and credit account ids
     * into labels through JournalDao.getAccountLabel.
     */
    final void loadExpenses() {
        JournalDao.setChildrenEnabled(formPanel, false);
        clearForm();
        JournalDao.clearTable(table);
        DefaultTableModel dtm = (DefaultTableModel) table.getModel();
        String SQLq = "select * from account_expense order by name asc";
        // Statement and result set are closed by try-with-resources; a failure in either is shown
        // as a message and keeps any rows already added.
        try (PreparedStatement pst = JournalDao.prepareStatement(SQLq)) {
            try (ResultSet rs = pst.executeQuery()) {
                while (rs.next()) {
                    // Values are added in table column order, and the id stays a Long to match the
                    // model's column class.
                    Vector v = new Vector();
                    v.add(rs.getLong("id"));
                    v.add(rs.getString("name"));
                    v.add(JournalDao.getAccountLabel(rs.getLong("account_id_debit")));
                    v.add(JournalDao.getAccountLabel(rs.getLong("account_id_credit")));
                    v.add(rs.getString("description"));
                    dtm.addRow(v);
                }
            } catch (SQLException e) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
    }

    /**
     * Resets the form without touching selectedId or enabled state. It clears the border title,
     * empties both text fields, deselects both combos and puts focus on the name field.
     */
    final void clearForm() {
        border.setTitle("");
        repaint();
        nameField.setText("");
        // Index -1 shows no selection; EditListener relies on this when a stored account id is 0
        // or less.
        expenseCombo.setSelectedIndex(-1);
        assetCombo.setSelectedIndex(-1);
        descriptionField.setText("");
        nameField.requestFocusInWindow();
    }

    // Discards the current edit and locks the form again
    final void cancelEdit() {
        // selectedId returns to 0, the value Add also sets, before the form is cleared and
        // disabled.
        selectedId = 0;
        clearForm();
        JournalDao.setChildrenEnabled(formPanel, false);
    }
}
