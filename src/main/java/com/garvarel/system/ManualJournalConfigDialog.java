/*
 * Modal dialog that lists manual journal configurations from account_manual and offers a form to
 * add or edit one. Each row pairs a name and description with a debit and a credit account, which
 * are stored as ids and shown as labels. The buttons are wired to separate listener classes that
 * get this dialog and work through its package-private fields: the table, the form fields, the
 * combos, the border and selectedId. OkButtonListener checks and saves the form, then calls
 * reloadTable, which disables and clears the form and rebuilds the table from the database.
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

public final class ManualJournalConfigDialog extends JDialog {

    /**
     * The order matters: initComponents must create formPanel and the combos before the border and
     * the combo fills use them. setVisible comes last because, on a modal dialog, it blocks the
     * constructor until the dialog is closed.
     */
    public ManualJournalConfigDialog() {
        initComponents();
        JournalDao.bindEscapeToClose(this);
        setTitle("Manual Journal Entry Configuration");
        // Wraps the existing etched border in a centred titled border, kept in a field so
        // clearForm can reset its title.
        border = BorderFactory.createTitledBorder(formPanel.getBorder(), "", TitledBorder.CENTER, TitledBorder.TOP);
        formPanel.setBorder(border);
        // fill the debit, credit comboboxes
        JournalDao.fillComboByRecord(debitCombo, "account_account", "", 0 ,"");
        // Both combos are filled from the same account_account source, so either one can pick any
        // account; OkButtonListener stops when the same account is chosen for both.
        JournalDao.fillComboByRecord(creditCombo, "account_account", "", 0 ,"");
        // reloadTable also disables and clears the form, so the dialog opens with no record loaded
        // into it.
        reloadTable();
        setVisible(true);
    }

    /**
     * Reload the table data and reset the form.
     */
    final void reloadTable() {
        // The form is disabled on every reload, including the one after each save, so its fields
        // take no input until something enables them again.
        JournalDao.setChildrenEnabled(formPanel, false);
        clearForm();
        // Old rows are removed first, so repeated reloads do not duplicate entries.
        JournalDao.clearTable(table);
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        // Rows are sorted by name, so the row position does not follow the id; the id is carried
        // in the first column.
        String sql = "select * from account_manual order by name asc";
        try (PreparedStatement preparedStatement = JournalDao.prepareStatement(sql)) {
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                while (resultSet.next()) {
                    Vector rowData = new Vector();
                    // The values must be added in the order of the five columns in
                    // ConfigTableModel: the Long id first, then the name, the two account labels
                    // and the description.
                    rowData.add(resultSet.getLong("id"));
                    rowData.add(resultSet.getString("name"));
                    // Each row makes two getAccountLabel calls, one for each stored account id.
                    rowData.add(JournalDao.getAccountLabel(resultSet.getLong("account_id_debit")));
                    rowData.add(JournalDao.getAccountLabel(resultSet.getLong("account_id_credit")));
                    rowData.add(resultSet.getString("description"));
                    tableModel.addRow(rowData);
                }
            }
        } catch (SQLException e) {
            // The rows added before the failure stay in the table; the error is shown to the user
            // and nothing is rethrown.
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
    }

    /**
     * Clear the form fields.
     */
    final void clearForm() {
        // reset border title
        border.setTitle("");
        // Changing a TitledBorder's title does not repaint the component, so the repaint is needed
        // to show the empty title.
        this.repaint();
        nameField.setText("");
        // Index -1 leaves both combos with nothing selected, instead of preselecting the first
        // account.
        debitCombo.setSelectedIndex(-1);
        creditCombo.setSelectedIndex(-1);
        descriptionField.setText("");
        // Puts focus on the name field so typing starts there; requestFocusInWindow can decline,
        // for example when the field cannot take focus.
        nameField.requestFocusInWindow();
    }

    /**
     * Initialize or Create the form components and add listeners.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        scrollPane = new JScrollPane();
        table = new JTable();
        editButton = new JButton();
        deleteButton = new JButton();
        addButton = new JButton();
        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        debitLabel = new JLabel();
        creditLabel = new JLabel();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        debitCombo = new JComboBox<>();
        creditCombo = new JComboBox<>();
        // Closing is left to ConfigWindowListener, which asks for confirmation before it disposes
        // the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(800, 500));
        // Being modal is what makes the constructor's setVisible call block until the dialog is
        // disposed.
        setModal(true);
        setResizable(false);
        addWindowListener(new ConfigWindowListener(this));
        // The two column names must line up with the five-entry class and editable arrays in
        // ConfigTableModel.
        table.setModel(new ConfigTableModel(
                new Object[][]{},
                new String[]{"ID", "Name", "Debit", "Credit", "Description"}
        ));
        // Stops the user from dragging columns, so the displayed order stays the same as the model
        // order.
        table.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(table);
        editButton.setMnemonic('E');
        editButton.setText("Edit");
        // Each button listener is given this dialog and acts on it through its package-private
        // fields.
        editButton.addActionListener(new ManualJournalEditListener(this));
        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ManualJournalDeleteListener(this));
        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new ManualJournalAddListener(this));
        formPanel.setBorder(BorderFactory.createEtchedBorder());
        nameLabel.setDisplayedMnemonic('N');
        // Adding BOLD to the current style marks the name, debit and credit fields, which
        // OkButtonListener requires; description stays plain and is not checked.
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
        // setLabelFor makes the label's mnemonic key move focus to the name field; the debit,
        // credit and description labels do the same for their own components.
        nameLabel.setLabelFor(nameField);
        nameLabel.setText("Name");
        debitLabel.setDisplayedMnemonic('B');
        debitLabel.setFont(debitLabel.getFont().deriveFont(debitLabel.getFont().getStyle() | Font.BOLD));
        debitLabel.setLabelFor(debitCombo);
        debitLabel.setText("Debit");
        creditLabel.setDisplayedMnemonic('I');
        creditLabel.setFont(creditLabel.getFont().deriveFont(creditLabel.getFont().getStyle() | Font.BOLD));
        creditLabel.setLabelFor(creditCombo);
        creditLabel.setText("Credit");
        descriptionLabel.setDisplayedMnemonic('R');
        descriptionLabel.setLabelFor(descriptionField);
        descriptionLabel.setText("Description");
        okButton.setMnemonic('O');
        okButton.setText("OK");
        // OK runs OkButtonListener, which reads selectedId to decide between an insert and an
        // update.
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ManualJournalCancelListener(this));
        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        // Labels share one leading column and the inputs share another, so the fields line up;
        // both combos stretch to the width left over.
        formPanelLayout.setHorizontalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(debitLabel)
                    .addComponent(creditLabel)
                    .addComponent(descriptionLabel)
                    .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nameField)
                    .addComponent(descriptionField)
                    .addComponent(debitCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(formPanelLayout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(creditCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label sits on the baseline of its input, and the OK and Cancel row comes last.
        formPanelLayout.setVerticalGroup(
            formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(formPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(debitLabel)
                    .addComponent(debitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(creditLabel)
                    .addComponent(creditCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table and the form panel share the width left after the 24-pixel margins, with the
        // add, edit and delete buttons in a row under the table.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(formPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE))
                        .addGap(24, 24, 24))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(deleteButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        // Only the scroll pane can grow vertically; the form panel stays at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(deleteButton))
                .addGap(18, 18, 18)
                .addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
        );
        // The size is a little above the 800x500 minimum, and the null argument centres the dialog
        // on the screen.
        setSize(new Dimension(810, 530));
        setLocationRelativeTo(null);
    }

    private JScrollPane scrollPane;
    /**
     * Package-private so the listener classes can read and change these components directly.
     */
    JTable table;
    private JButton editButton;
    private JButton deleteButton;
    private JButton addButton;
    JPanel formPanel;
    private JLabel nameLabel;
    JTextField nameField;
    private JLabel debitLabel;
    private JLabel creditLabel;
    private JLabel descriptionLabel;
    JTextField descriptionField;
    JButton okButton;
    private JButton cancelButton;
    JComboBox debitCombo;
    JComboBox creditCombo;
    /**
     * OkButtonListener updates this id when it is above zero and inserts a new record otherwise,
     * as with the starting value of -1.
     */
    long selectedId = -1;     // id of the configuration being edited
    /**
     * Set only in the constructor after initComponents, so clearForm, which calls setTitle on it,
     * must not run before then or it throws NullPointerException.
     */
    TitledBorder border = null;
}
