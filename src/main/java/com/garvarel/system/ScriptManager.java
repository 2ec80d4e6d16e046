/*
 * Builds the script search window and runs its database queries: the constructor lays out the
 * widgets, gives each button and the All box its own listener object, and restores the saved frame
 * size and column widths, while search() queries the code table and refills resultTable. Listener
 * classes in this package read the package-private fields allCheckBox, fieldCombo, resultTable and
 * searchField, and call search() and shouldSeedCodes() directly. After every search, button state
 * is set first from the table's rows and then from the user's privileges. The frame registers
 * itself in the shared openWindows map under "Script", and its saved size and column widths are
 * stored and restored under that same key.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Script screen: search, create, edit, delete and run code scripts.
 */
public final class ScriptManager extends javax.swing.JFrame {

    /**
     * Shared map of open frames, passed in by the caller; this frame adds itself as "Script", and
     * ScriptWindowListener removes that key only when a close is confirmed.
     */
    HashMap openWindows = null;
    HashMap printWindows = null;

    /** Creates new form Script */
    public ScriptManager(HashMap openWindows) {
        // initComponents must run first, because every later step uses the widgets it creates, and
        // the restoreFrameSize call below can then replace the 960x530 default size it sets.
        initComponents();
        this.openWindows = openWindows;
        this.openWindows.put("Script", this);
        JournalDao.applyLogoIcon(this);
        this.setTitle("Script");
        JournalDao.bindEnterToButton(searchField, searchButton);
        JournalDao.restoreFrameSize(this, "Script");
        JournalDao.restoreColumnWidths(resultTable, "Script");
        // Column 5 is Length in the header order, the character count of each script's code.
        JournalDao.setMonospaceRightRenderer(resultTable, 5);
        printWindows = new HashMap();
        // These two calls run on the still-empty table so the status label and the row-dependent
        // Edit, Delete and Run buttons start in step with zero rows; search() repeats both after
        // each refill.
        JournalDao.updateRowCountLabel(resultTable, statusLabel);
        JournalDao.setButtonsForTable(resultTable, new javax.swing.JButton[] { editButton, deleteButton, runButton });
        // Runs after setButtonsForTable, so privileges are the last thing to set these buttons.
        applyButtonRoles();
    }

    /**
     * Enables the New/Edit/Delete, Run, Print and Export buttons according to
     * the user's privileges.
     */
    private void applyButtonRoles() {
        // New, Edit and Delete all depend on the single codeAll privilege, while Run, Print and
        // Export each depend on their own.
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.codeAll, new javax.swing.JButton[] { newButton, editButton, deleteButton });
        JournalDao.setPrivilegeButton(PrivilegeRegistry.code, runButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
    }

    /**
     * Without a licensee, new scripts are allowed only while fewer than ten
     * exist; otherwise the registration message is shown.
     *
     * @return true when a new script may not be created
     */
    final boolean shouldSeedCodes() {
        // Starts locked, so if the count query fails or returns no row, creation is refused and
        // the registration message follows the SQL error message.
        boolean locked = true;
        // With a licensee present, the count is never queried and creation is always allowed.
        if (JournalDao.getLicensee().isEmpty()) {
            String query = "select count(id) as count from code";
            try (Statement smt = JournalDao.createStatement()) {
                try (ResultSet rs = smt.executeQuery(query)) {
                    // Example: with 9 scripts the count is below 10 and creation is allowed; with
                    // 10 or more, locked stays true.
                    if (rs.next() && rs.getInt("count") < 10) {
                        locked = false;
                    }
                } catch (SQLException exc) {
                    // This inner catch covers running the query and reading the result; the outer
                    // one covers creating and closing the statement.
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(exc));
                }
            } catch (SQLException exc) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(exc));
            }
            if (locked) {
                JournalDao.showInformation(this, JournalDao.getRegistrationMessage());
            }
        } else {
            locked = false;
        }
        return locked;
    }

    /**
     * Searches scripts by the chosen field, or lists all of them when All is
     * checked, and fills the table.
     */
    final void search() {
        // The combo's display text doubles as the column name, and nullToEmpty keeps
        // equalsIgnoreCase below from meeting a null when no item is selected.
        String field = JournalDao.nullToEmpty((String) fieldCombo.getItemAt(fieldCombo.getSelectedIndex()));
        // Trimming makes text of only spaces count as empty.
        String text = JournalDao.nullToEmpty(searchField.getText()).trim();
        String sql = "";
        // When All is checked, both the field and the text are ignored and every script is listed
        // by name.
        if (allCheckBox.isSelected()) {
            sql = "select * from code order by name asc";
        } else {
            if (field.equalsIgnoreCase("id")) {
                // ID is matched exactly, with the text bound as a long below.
                sql = "select * from code where " + JournalDao.spacesToUnderscores(field) + " = ? order by name asc";
            } else {
                // Every other field matches as a case-insensitive substring: with field Category
                // and text "mail", categories containing MAIL, Mail or mail all match. The field
                // name goes through spacesToUnderscores before being spliced in, because "System
                // User" has a space but is read back below as the system_user column.
                sql = "select * from code where upper(" + JournalDao.spacesToUnderscores(field) + ") like upper('%' || ? || '%') order by name asc";
            }
            // The empty-text check sits after the SQL is built but before any widget is touched,
            // so an empty filtered search leaves the table, label and buttons as they were.
            if (text.isEmpty()) {
                return;
            }
        }
        // Search stays disabled during the query, and is re-enabled after both catch blocks, so it
        // comes back on even after an SQL error.
        searchButton.setEnabled(false);
        // Old rows are cleared first, so if an error hits mid-read the table keeps only the rows
        // added before the failure.
        JournalDao.clearTable(resultTable);
        try (PreparedStatement smt = JournalDao.prepareStatement(sql)) {
            // Only the filtered statements have a placeholder, so the All query binds nothing.
            if (!allCheckBox.isSelected()) {
                if (field.equalsIgnoreCase("id")) {
                    // Text such as "42" becomes the long 42 for the exact id match.
                    smt.setLong(1, JournalDao.parseLong(text));
                } else {
                    smt.setString(1, text);
                }
            }
            try (ResultSet rs = smt.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
                while (rs.next()) {
                    long id = rs.getLong("id");
                    // Values are added in the table's header order: ID, Name, System User,
                    // Category, Language, Length, Permission.
                    Vector<Object> row = new Vector<Object>();
                    row.add(id);
                    row.add(JournalDao.nullToEmpty(rs.getString("name")));
                    row.add(JournalDao.nullToEmpty(rs.getString("system_user")));
                    row.add(JournalDao.nullToEmpty(rs.getString("category")));
                    // The interpreter column fills the header named Language.
                    row.add(JournalDao.nullToEmpty(rs.getString("interpreter")));
                    // Length shows the number of characters in the code column, not the code
                    // itself.
                    row.add(JournalDao.formatLong(rs.getString("code").length(), true));
                    // Permission is looked up with one isScriptPermitted call for each script id.
                    row.add(JournalDao.isScriptPermitted(id));
                    model.addRow(row);
                }
            } catch (SQLException exc) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(exc));
            }
        } catch (SQLException exc) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(exc));
        }
        searchButton.setEnabled(true);
        // The label and row-dependent buttons are refreshed from the new rows, and privileges are
        // applied last, in the same order as in the constructor.
        JournalDao.updateRowCountLabel(resultTable, statusLabel);
        JournalDao.setButtonsForTable(resultTable, new javax.swing.JButton[] { editButton, deleteButton, runButton });
        resultTable.requestFocusInWindow();
        applyButtonRoles();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        fieldCombo = new javax.swing.JComboBox<>();
        searchField = new javax.swing.JTextField();
        allCheckBox = new javax.swing.JCheckBox();
        searchButton = new javax.swing.JButton();
        tableScroll = new javax.swing.JScrollPane();
        resultTable = new javax.swing.JTable();
        newButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        runButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();

        // Closing does nothing by itself; ScriptWindowListener asks for confirmation and decides
        // whether to dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(950, 500));
        addWindowListener(new ScriptWindowListener(this));

        // These labels are the searchable fields: search() treats "ID" as an exact numeric match
        // and turns the others into column names.
        fieldCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Name", "ID", "Category", "System User" }));

        searchField.setName("text"); // NOI18N

        allCheckBox.setMnemonic(java.awt.event.KeyEvent.VK_L);
        allCheckBox.setText("All");
        allCheckBox.addActionListener(new AllToggleListener(this));

        searchButton.setMnemonic(java.awt.event.KeyEvent.VK_H);
        searchButton.setText("Search");
        searchButton.setName("search"); // NOI18N
        searchButton.addActionListener(new ScriptSearchListener(this));

        // The seven header names must stay aligned with ScriptTableModel's class and editable
        // arrays and with the order in which search() builds each row.
        resultTable.setModel(new ScriptTableModel(new Object[][] {}, new String[] { "ID", "Name", "System User", "Category", "Language", "Length", "Permission" }));
        resultTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, view and model column indices stay equal, so column 5 in the
        // constructor always means Length.
        resultTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(resultTable);

        newButton.setMnemonic(java.awt.event.KeyEvent.VK_N);
        newButton.setText("New");
        newButton.addActionListener(new NewListener(this));

        editButton.setMnemonic(java.awt.event.KeyEvent.VK_E);
        editButton.setText("Edit");
        editButton.addActionListener(new ScriptEditListener(this));

        deleteButton.setMnemonic(java.awt.event.KeyEvent.VK_D);
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ScriptDeleteListener(this));

        runButton.setMnemonic(java.awt.event.KeyEvent.VK_R);
        runButton.setText("Run");
        runButton.addActionListener(new ScriptRunListener(this));

        statusLabel.setText(" "); // NOI18N

        printButton.setText("Print");
        printButton.addActionListener(new ScriptPrintListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new ScriptExportListener(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Everything shares one column with a 24-pixel margin on each side: the search row on top,
        // the table, the status row with Export and Print pushed to the right, and the New, Edit,
        // Delete and Run row pushed to the left; the table stretches with the width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(statusLabel)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(exportButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(printButton))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(4, 4, 4)
                                                .addComponent(newButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(editButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(deleteButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(runButton)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(tableScroll, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(fieldCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 168, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(searchField)
                                                .addGap(18, 18, 18)
                                                .addComponent(allCheckBox)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(searchButton)))
                                .addGap(24, 24, 24))
                );
        // Vertically only the table grows, from 335 pixels up, while the rows above and below it
        // keep their preferred heights.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(fieldCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(allCheckBox)
                                        .addComponent(searchButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusLabel)
                                        .addComponent(printButton)
                                        .addComponent(exportButton))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(newButton)
                                        .addComponent(editButton)
                                        .addComponent(deleteButton)
                                        .addComponent(runButton))
                                .addGap(24, 24, 24))
                );

        // The restoreFrameSize call that the constructor makes later can replace this default
        // size.
        setSize(new java.awt.Dimension(960, 530));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Variables declaration//GEN-BEGIN:variables
     */
    javax.swing.JCheckBox allCheckBox;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton exportButton;
    /**
     * Package-private like allCheckBox, resultTable and searchField, so the listener classes in
     * this package can read it.
     */
    javax.swing.JComboBox<String> fieldCombo;
    private javax.swing.JButton newButton;
    private javax.swing.JButton printButton;
    /**
     * Shared with NewListener and ScriptWindowListener, which scroll to rows in it and save its
     * column widths.
     */
    javax.swing.JTable resultTable;
    private javax.swing.JButton runButton;
    /**
     * Read by search() and disabled by AllToggleListener while All is checked.
     */
    javax.swing.JTextField searchField;
    private javax.swing.JButton searchButton;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JScrollPane tableScroll;
    // End of variables declaration//GEN-END:variables
}
