/*
 * Modal dialog for creating a user or viewing an existing one, with a name field, a password field
 * and a checkbox table of optional privileges. The constructor normalises the given name, enables
 * the name field only when that name is empty, fills the table, and then blocks in
 * setVisible(true) until the dialog closes. For an existing user, each row's tick comes from
 * asking that privilege group whether the user already satisfies it. originalName is
 * package-visible so that UserEditSaveListener can update it after a create.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public final class UserEditDialog extends javax.swing.JDialog {
    
    /**
     * Trimmed, upper-case name, where empty means a new user. After a successful create,
     * UserEditSaveListener sets it to the saved name, so getOriginalName() tells the caller what was
     * created.
     */
    String originalName;
    
    JTable privilegeTable;
    
    private JLabel nameLabel;
    
    JTextField nameField;
    
    private JLabel passwordLabel;
    
    JTextField passwordField;
    
    JButton saveButton;
    
    private JScrollPane scrollPane;
    
    public UserEditDialog(String name) {
        initComponents();
        // Trimmed and upper-cased, so " admin " becomes "ADMIN". This is the form shown in
        // nameField and passed to isSatisfied.
        originalName = JournalDao.nullToEmpty(name).trim().toUpperCase();
        // An existing user's name is fixed; only a new user's name can be typed.
        nameField.setEnabled(originalName.isEmpty());
        JournalDao.showLicenseNotice(this);
        if (originalName.isEmpty()) {
            setTitle("New User");
        } else {
            setTitle("User Detail");
            nameField.setText(originalName);
        }
        // Must run before setVisible, which blocks while the modal dialog is open.
        populateTable();
        setVisible(true);
    }
    
    private void initComponents() {
        nameLabel = new JLabel();
        saveButton = new JButton();
        passwordLabel = new JLabel();
        scrollPane = new JScrollPane();
        privilegeTable = new JTable();
        nameField = new JTextField();
        passwordField = new JTextField();
        
        // Closing goes through UserEditCloseListener, which asks for confirmation first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(480, 210));
        setModal(true);
        setResizable(false);
        addWindowListener(new UserEditCloseListener(this));
        
        // With setLabelFor below, Alt+N moves focus to nameField; the password label gives Alt+P
        // for passwordField in the same way.
        nameLabel.setDisplayedMnemonic('N');
        // ORs BOLD into the current style, so a label that is already italic stays italic.
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
        nameLabel.setLabelFor(nameField);
        nameLabel.setText("Name");
        
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new UserEditSaveListener(this));
        
        passwordLabel.setDisplayedMnemonic('P');
        passwordLabel.setFont(passwordLabel.getFont().deriveFont(passwordLabel.getFont().getStyle() | Font.BOLD));
        passwordLabel.setLabelFor(passwordField);
        passwordLabel.setText("Password");
        
        // Column 0 holds the PrivilegeOwner and column 1 a Boolean. UserPrivilegeTableModel makes
        // only column 1 editable, as a checkbox.
        privilegeTable.setModel(new UserPrivilegeTableModel(new Object[0][], new String[] {"Optional Privilege", "Select"}));
        privilegeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        privilegeTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(privilegeTable);
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 753, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(passwordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(saveButton)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(passwordLabel)
                    .addComponent(saveButton)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(24, 24, 24))
        );
        
        // Fixed at 811 by 430 because resizing is off, then centred on the screen.
        setSize(new Dimension(811, 430));
        setLocationRelativeTo(null);
    }
    
    /**
     * Meaningful once the constructor has returned, since the modal setVisible call blocks until
     * the dialog closes.
     */
    public final String getOriginalName() {
        return originalName;
    }
    
    private void populateTable() {
        JournalDao.clearTable(privilegeTable);
        DefaultTableModel model = (DefaultTableModel)privilegeTable.getModel();
        // Adds one row per entry of PrivilegeRegistry.allGroups, in list order. The unchecked cast
        // means a non-PrivilegeOwner entry throws ClassCastException here.
        for (PrivilegeOwner item : (List<PrivilegeOwner>) PrivilegeRegistry.allGroups) {
            Vector v = new Vector();
            v.add(item);
            // A new user has nothing to check against, so every box starts false. Otherwise each
            // group is asked, with JournalDao.getConnection() and the normalised name, whether the
            // user already satisfies it.
            if (originalName.isEmpty()) {
                v.add(false);
            } else {
                v.add(item.isSatisfied(JournalDao.getConnection(), originalName));
            }
            model.addRow(v);
        }
    }
}
