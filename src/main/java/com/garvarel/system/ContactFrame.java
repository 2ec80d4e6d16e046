/*
 * Lists active contacts in a searchable table and opens the dialogs that create, edit, deactivate
 * or book orders for the selected row. The constructor builds the widgets, registers the frame
 * under the key "Contact" in the shared open-window map, restores the saved size and column
 * widths, and applies privileges. The listener classes it attaches call back into its
 * package-level methods and read its package-visible fields. searchContacts is the hub: it
 * rebuilds the table from the database, then refreshes the row count, row-dependent buttons and
 * privileges. newContact and deleteContact rerun it so their changes show up.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class ContactFrame extends JFrame {

    /**
     * Package-visible widgets are read or driven by the listener classes in this package, such as
     * the window, purchase order and system user listeners.
     */
    JCheckBox allCheckBox;
    JButton appointmentButton;
    JTable contactTable;
    private JButton deleteButton;
    private JButton editButton;
    private JButton exportButton;
    /**
     * Shared map of open module frames, keyed by name; this frame adds itself as "Contact" and
     * ContactWindowListener removes that key before disposing the frame.
     */
    HashMap openWindows = null;
    JComboBox operatorCombo;
    JButton purchaseOrderButton;
    private JButton newButton;
    private JButton reportsButton;
    private JLabel statusLabel;
    private JButton runButton;
    JButton salesOrderButton;
    private JComboBox scriptCombo;
    private JScrollPane tableScroll;
    private JButton searchButton;
    JComboBox fieldCombo;
    private JComboBox dateTypeCombo;
    JXDatePicker datePicker;
    JTextField searchText;
    private JButton systemUserButton;
    private JButton printButton;

    /**
     * The map must be non-null, since the frame puts itself into it right after the widgets are
     * built.
     */
    public ContactFrame(HashMap windows) {
        initComponents();
        openWindows = windows;
        openWindows.put("Contact", this);
        JournalDao.showLicenseNotice(this);
        setTitle("Contact");
        JournalDao.bindEnterToButton(searchText, searchButton);
        JournalDao.restoreFrameSize(this, "Contact");
        JournalDao.restoreColumnWidths(contactTable, "Contact");
        // The module_medical setting defaults to "1"; any other value hides the operator and date
        // controls, though searchContacts still reads the combos' default first entries, "OR" and
        // "Date of Birth".
        String medical = JournalDao.loadConfigValueOrDefault("module_medical", "1");
        if (!medical.equals("1")) {
            operatorCombo.setVisible(false);
            dateTypeCombo.setVisible(false);
            datePicker.setVisible(false);
        }
        JournalDao.setupEditableDatePicker(datePicker);
        // Status text and row-dependent buttons are set here for the still empty table;
        // searchContacts repeats these two calls after every reload.
        JournalDao.updateRowCountLabel(contactTable, statusLabel);
        JournalDao.setButtonsForTable(contactTable, new JButton[] {
            editButton, deleteButton, appointmentButton, salesOrderButton, purchaseOrderButton
        });
        // Privileges are applied after the table-based button update, the same order
        // searchContacts uses.
        applyPermissions();
        // Script controls
        JournalDao.setupScriptControls(this, contactTable, scriptCombo, runButton, "contact");
        // The System User button is hidden after privileges have been applied.
        systemUserButton.setVisible(false);
    }

    private void initComponents() {
        fieldCombo = new JComboBox<>();
        searchText = new JTextField();
        dateTypeCombo = new JComboBox<>();
        datePicker = new JXDatePicker();
        operatorCombo = new JComboBox<>();
        allCheckBox = new JCheckBox();
        searchButton = new JButton();
        tableScroll = new JScrollPane();
        contactTable = new JTable();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        appointmentButton = new JButton();
        salesOrderButton = new JButton();
        purchaseOrderButton = new JButton();
        statusLabel = new JLabel();
        systemUserButton = new JButton();
        printButton = new JButton();
        exportButton = new JButton();
        runButton = new JButton();
        scriptCombo = new JComboBox<>();
        reportsButton = new JButton();

        // The close box does nothing by itself; ContactWindowListener asks for confirmation and
        // disposes the frame only when confirmCloseModule returns 0.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(950, 500));
        addWindowListener(new ContactWindowListener(this));

        // Entries double as column names: searchContacts passes the chosen one through
        // spacesToUnderscores into the SQL, and "ID" switches the search to an exact numeric
        // match.
        fieldCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Name", "ID", "Address", "Phone", "Mobile", "Email" }));

        searchText.setName("text");

        // The chosen entry likewise names the date column compared in the search.
        dateTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Date of Birth", "External Date" }));

        // The chosen word is spliced between the text condition and the date condition of the
        // search.
        operatorCombo.setModel(new DefaultComboBoxModel<>(new String[] { "OR", "AND" }));

        allCheckBox.setMnemonic('l');
        allCheckBox.setText("All");
        allCheckBox.addActionListener(new ContactAllToggleListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search");
        searchButton.addActionListener(new ContactSearchListener(this));

        // Column order here must match the order in which searchContacts adds values to each row
        // vector.
        contactTable.setModel(new ColumnEditableTableModel(
                new Object[][] {},
                new String[] { "ID", "Name", "Date of Birth", "Address", "Phone", "Mobile", "Email" }
        ));
        // At most one row can be selected, so each row-based action works on a single contact;
        // column reordering is off so the columns keep that fixed order.
        contactTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contactTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(contactTable);

        newButton.setMnemonic('N');
        newButton.setText("New");
        newButton.addActionListener(new ContactNewListener(this));

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.addActionListener(new ContactEditListener(this));

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ContactDeleteListener(this));

        appointmentButton.setMnemonic('A');
        appointmentButton.setText("Appointment");
        appointmentButton.addActionListener(new ContactAppointmentListener(this));

        salesOrderButton.setMnemonic('S');
        salesOrderButton.setText("Sales Order");
        salesOrderButton.addActionListener(new ContactSalesOrderListener(this));

        purchaseOrderButton.setMnemonic('P');
        purchaseOrderButton.setText("Purchase Order");
        purchaseOrderButton.addActionListener(new PurchaseOrderListener(this));

        statusLabel.setText(" ");

        systemUserButton.setMnemonic('U');
        systemUserButton.setText("System User");
        systemUserButton.addActionListener(new SystemUserListener(this));

        printButton.setText("Print");
        printButton.addActionListener(new PrintListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new ExportListener(this));

        runButton.setMnemonic('R');
        runButton.setText("Run");
        runButton.addActionListener(new RunListener());

        scriptCombo.setName("script");

        reportsButton.setMnemonic('T');
        reportsButton.setText("Reports");
        reportsButton.addActionListener(new ReportsListener(this));

        // Horizontally: 24-pixel margins on both sides, with the search row, table, status row,
        // button row and script row stacked in one column; the table, search text and date picker
        // take any extra width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                layout.createSequentialGroup()
                        .addComponent(statusLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(exportButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(printButton)
                        )
                        .addComponent(tableScroll, GroupLayout.Alignment.TRAILING)
                        .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                        .addComponent(fieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchText)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(datePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(allCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchButton)
                        )
                        .addGroup(
                layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(newButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(appointmentButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(salesOrderButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(purchaseOrderButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, 133, Short.MAX_VALUE)
                        .addComponent(systemUserButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(reportsButton)
                        )
                        .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup()
                        .addComponent(scriptCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                        )
                        )
                        .addGap(24, 24, 24)
                        )
        );
        // Vertically only the table stretches, from a 302-pixel preferred height; the other rows
        // keep their preferred heights, and controls within a row share a baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(fieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(searchText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(allCheckBox)
                        .addComponent(searchButton)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(statusLabel)
                        .addComponent(printButton)
                        .addComponent(exportButton)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(newButton)
                        .addComponent(editButton)
                        .addComponent(deleteButton)
                        .addComponent(appointmentButton)
                        .addComponent(salesOrderButton)
                        .addComponent(purchaseOrderButton)
                        .addComponent(systemUserButton)
                        .addComponent(reportsButton)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(runButton)
                        .addComponent(scriptCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(24, 24, 24)
                        )
        );

        // Initial size 960x530, just above the 950x500 minimum, centred on screen because the
        // location is relative to null.
        setSize(new Dimension(960, 530));
        setLocationRelativeTo(null);
    }

    /**
     * contactAll governs Edit and Delete together; every other button has its own privilege.
     */
    private void applyPermissions() {
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.contactAll, new JButton[] { editButton, deleteButton });
        JournalDao.setPrivilegeButton(PrivilegeRegistry.contactCreate, newButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.appointment, appointmentButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.sales, salesOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.purchase, purchaseOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.admin, systemUserButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.report1, reportsButton);
    }

    /**
     * Returns true only when no licensee is set and the count query yields a row with at least 10
     * active contacts; it then shows the registration notice. With a licensee, or fewer than 10
     * active contacts, it returns false, which newContact takes as leave to open the dialog.
     * Example: unlicensed with 9 active contacts gives false; with 10 it gives true.
     */
    final boolean canAddContact() {
        boolean ok = true;
        if (JournalDao.getLicensee().isEmpty()) {
            StringBuilder out = new StringBuilder();
            out.append("select count(id) as count from system_contact where active=1");
            try (Statement stmt = JournalDao.createStatement();
                    ResultSet rs = stmt.executeQuery(out.toString())) {
                // If the query yields no row, ok stays true and the registration notice is shown.
                if (rs.next()) {
                    int n = rs.getInt("count");
                    if (n < 10) {
                        ok = false;
                    }
                }
            } catch (SQLException e) {
                // After a failed query the error is shown and ok stays true, so the registration
                // notice follows and newContact opens no dialog.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
            if (ok) {
                JournalDao.showInformation(this, JournalDao.getRegistrationMessage());
            }
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * Rebuilds the table from system_contact, active rows only, sorted by name. With All checked
     * it lists every active contact. Otherwise one text condition and one date condition are
     * joined by the chosen operator, and both values are bound as parameters. When both the text
     * and the date are empty, it leaves the table untouched.
     */
    final void searchContacts() {
        String field = (String) fieldCombo.getItemAt(fieldCombo.getSelectedIndex());
        String dateField = (String) dateTypeCombo.getItemAt(dateTypeCombo.getSelectedIndex());
        String fieldContent = searchText.getText().trim();
        Date pickerDate = JournalDao.getPickerDate(datePicker);
        String operator = (String) operatorCombo.getItemAt(operatorCombo.getSelectedIndex());
        // Select statement
        String sql;
        if (allCheckBox.isSelected()) {
            sql = "select * from system_contact where active=1 order by name asc";
        } else {
            if (field.equalsIgnoreCase("id")) {
                // ID compares the numeric column exactly. Example: text "42", no date, operator OR
                // gives id = 42 OR the date column = NULL; a comparison with NULL is never true in
                // SQL, so only contact 42 can match.
                sql = "select * from system_contact where active=1 and (" + JournalDao.spacesToUnderscores(field) + " = ? " + operator + " " + JournalDao.spacesToUnderscores(dateField) + " = ?)  order by name asc";
            } else {
                // With no text, the empty substring matches every name, so only the date may filter.
                if (fieldContent.isEmpty()) {
                    operator = "AND";
                }
                // Case-insensitive substring match: text "ann" becomes like upper('%' || 'ann' ||
                // '%'), that is '%ANN%', which matches "Joanna" and "ANNE".
                sql = "select * from system_contact where active=1 and (upper(" + JournalDao.spacesToUnderscores(field) + ") like upper('%' || ? || '%') " + operator + " " + JournalDao.spacesToUnderscores(dateField) + " = ?)  order by name asc";
            }
            // Nothing to search for
            if (fieldContent.isEmpty() && pickerDate == null) {
                // Returns before the table is cleared, so the earlier results stay visible.
                return;
            }
        }
        // Retrieve data
        searchButton.setEnabled(false);
        JournalDao.clearTable(contactTable);
        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            // With All checked the SQL has no placeholders. Otherwise placeholder 1 takes the
            // text, parsed as a long for ID, and placeholder 2 takes the date, which may be null.
            if (!allCheckBox.isSelected()) {
                if (field.equalsIgnoreCase("id")) {
                    pstmt.setLong(1, JournalDao.parseLong(fieldContent));
                } else {
                    pstmt.setString(1, fieldContent);
                }
                pstmt.setDate(2, pickerDate);
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel) contactTable.getModel();
                while (rs.next()) {
                    Vector<Object> row = new Vector<>();
                    // Values are added in the table's column order, and the birth date is read as
                    // a string.
                    row.add(rs.getLong("id"));
                    row.add(rs.getString("name"));
                    row.add(rs.getString("date_of_birth"));
                    row.add(rs.getString("address"));
                    row.add(rs.getString("phone"));
                    row.add(rs.getString("mobile"));
                    row.add(rs.getString("email"));
                    model.addRow(row);
                }
            } catch (SQLException e) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
        // Row count, row-dependent buttons and privileges are refreshed in the same order as in
        // the constructor, and focus then moves to the table.
        searchButton.setEnabled(true);
        JournalDao.updateRowCountLabel(contactTable, statusLabel);
        JournalDao.setButtonsForTable(contactTable, new JButton[] { editButton, deleteButton, appointmentButton, salesOrderButton, purchaseOrderButton });
        contactTable.requestFocusInWindow();
        applyPermissions();
    }

    /** Search fields are only editable when not listing all contacts. */
    final void toggleAll() {
        searchText.setEnabled(!allCheckBox.isSelected());
        datePicker.setEnabled(!allCheckBox.isSelected());
    }

    /** Create a new contact, then search for it and select it. */
    final void newContact() {
        // true from canAddContact means the contact limit is reached, so no dialog opens.
        if (!canAddContact()) {
            // 0L asks the dialog for a new contact; getSavedId is read right after construction,
            // and a value above -1 marks a saved record.
            ContactDialog dialog = new ContactDialog(0L, contactTable);
            long savedId = dialog.getSavedId();
            if (savedId > -1L) {
                // Search fields are reset around the saved name and the search is rerun so the new
                // row appears. findRowById then finds the row by ID, since several contacts may
                // share the name.
                JournalDao.resetSearchFields(fieldCombo, searchText, dialog.getSavedName(), operatorCombo, allCheckBox);
                searchContacts();
                if (contactTable.getRowCount() > 0) {
                    int row = JournalDao.findRowById(contactTable, savedId);
                    JournalDao.selectRow(contactTable, row);
                }
            }
        }
    }

    /** Edit the selected contact. */
    final void editContact() {
        if (contactTable.getSelectedRow() >= 0) {
            new ContactDialog(JournalDao.getSelectedId(contactTable), contactTable);
        }
    }

    /** Deactivate the selected contact after confirmation. */
    final void deleteContact() {
        int selectedRow = contactTable.getSelectedRow();
        if (selectedRow >= 0) {
            long contactId = JournalDao.getSelectedId(contactTable);
            // A return of 0 from the confirmation is taken as consent to delete.
            if (JournalDao.confirmDeleteSelected(this) == 0) {
                // A non-empty result means the update failed; the table is then left as it was.
                String error = JournalDao.deleteRecord("system_contact", contactId);
                if (!error.isEmpty()) {
                    JournalDao.showError(this, error);
                    return;
                }
                // The list is reloaded and the same row index is selected again, so under an
                // unchanged search the contact that followed the deleted one becomes selected.
                searchContacts();
                JournalDao.selectRow(contactTable, selectedRow);
            }
        }
    }

    /** New appointment for the selected contact. */
    final void newAppointment() {
        if (contactTable.getSelectedRow() >= 0) {
            long contactId = JournalDao.getSelectedId(contactTable);
            // The button's label is passed to the dialog, and the boolean is true here only; the
            // sales and purchase order calls pass false.
            new OrderEntryDialog(contactId, appointmentButton.getText(), true, "appointment", "");
        }
    }

    /** New sales order for the selected contact. */
    final void newSalesOrder() {
        if (contactTable.getSelectedRow() >= 0) {
            long contactId = JournalDao.getSelectedId(contactTable);
            // Same call as for appointments, but with false and the "sale_order" kind.
            new OrderEntryDialog(contactId, salesOrderButton.getText(), false, "sale_order", "");
        }
    }

}
