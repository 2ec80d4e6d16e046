/*
 * Main window listing one contact's appointments for one date. The constructor builds the
 * components, registers the frame in the shared openWindows map under "Medical Appointment",
 * restores the saved size and column widths, fills the contact combo and starts a refresh timer.
 * The listener classes each hold the frame and read its package-visible fields. search() turns the
 * chosen column names, contact and date into one query and refills the table. It then reapplies
 * the row-count label, the row-dependent buttons and privilege gating. openDialogs caches record
 * dialogs per contact id for this frame.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class MedicalAppointmentFrame extends JFrame {

    private JScrollPane tableScrollPane;
    private JComboBox userComboBox;
    private JComboBox dateFieldComboBox;
    /**
     * Package-visible so the listeners can read the selection and cells; its model is the
     * eight-column AppointmentTableModel built in initComponents.
     */
    JTable appointmentTable;
    private JButton openRecordButton;
    private JComboBox contactComboBox;
    private JButton cancelButton;
    /**
     * These package-visible buttons are read by their listeners for getText(), which supplies the
     * title or label of the dialogs they open.
     */
    JButton templateButton;
    JButton salesOrderButton;
    private JButton printButton;
    private JButton exportButton;
    private JComboBox scriptComboBox;
    private JButton runButton;
    private JLabel statusLabel;
    private JButton notificationButton;
    JButton configurationButton;
    JButton searchButton;
    JXDatePicker datePicker;

    /**
     * Maps contact id to an open MedicalRecordDialog so OpenRecordListener reuses it. It stays
     * null until the constructor creates it after initComponents.
     */
    HashMap openDialogs = null;
    /**
     * Supplied by the caller and shared across windows. The frame adds itself under "Medical
     * Appointment", and AppointmentWindowListener removes that key once closing is confirmed.
     */
    HashMap openWindows = null;
    /**
     * Started at the end of construction and stopped in AppointmentWindowListener.windowClosed.
     */
    Timer refreshTimer = null;
    
    public MedicalAppointmentFrame(HashMap openWindows) {
        // Must run first, because every call below dereferences components it creates; it also
        // attaches the window listener.
        initComponents();

        this.openWindows = openWindows;
        // A null map here throws NullPointerException before any other setup runs.
        this.openWindows.put("Medical Appointment", this);

        JournalDao.applyLogoIcon(this);
        setTitle("Medical Appointment");

        // Enter in the date editor triggers Search, and the default button covers Enter elsewhere
        // in the root pane.
        JournalDao.bindEnterToButton(datePicker.getEditor(), searchButton);
        getRootPane().setDefaultButton(searchButton);
        JournalDao.restoreFrameSize(this, "Medical Appointment");
        JournalDao.restoreColumnWidths(appointmentTable, "Medical Appointment");
        // Fills the contact combo and preselects the current user's name. The enable check below
        // means that without contact-selection permission this preselected value cannot be
        // changed.
        JournalDao.fillComboDistinct(contactComboBox, "system_contact", "system_user");
        JournalDao.selectComboText(contactComboBox, JournalDao.getUserName());

        JournalDao.setupEditableDatePicker(datePicker);
        // Defaults the date to today; the constructor itself runs no query, so the table starts
        // empty.
        datePicker.setDate(new Date());

        contactComboBox.setEnabled(JournalDao.canSelectContacts());
        // Label and row-dependent buttons are set for the empty table; search() repeats these same
        // two calls after every reload.
        JournalDao.updateRowCountLabel(appointmentTable, statusLabel);
        JournalDao.setButtonsForTable(appointmentTable, new JButton[]{openRecordButton, cancelButton, salesOrderButton});

        openDialogs = new HashMap();
        refreshTimer = JournalDao.startRefreshTimer(appointmentTable, searchButton);

        // Privilege gating runs after setButtonsForTable, and search() keeps the same order.
        registerButtons();
        JournalDao.setupScriptControls(this, appointmentTable, scriptComboBox, runButton, "appointment");
    }

    /**
     * The medical privilege governs five buttons together, while print, export and notification
     * each have their own privilege. It is called from the constructor and at the end of each
     * search that runs.
     */
    private void registerButtons() {
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.medical, new JButton[]{openRecordButton, cancelButton, salesOrderButton, templateButton, configurationButton});
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.message, notificationButton);
    }
    
    /**
     * Writes str into column 6 (State) of the given model row. An out-of-range rowIndex makes
     * DefaultTableModel throw ArrayIndexOutOfBoundsException.
     */
    public final void setStateAt(int rowIndex, String str) {
        ((DefaultTableModel) appointmentTable.getModel()).setValueAt(str, rowIndex, 6);
    }
    
    /**
     * Works only when a contact name is present and the picker holds a date; otherwise it returns
     * without touching the table, label or buttons.
     */
    final void search() {
        // The selected item text of each column-choice combo becomes a SQL column name with spaces
        // replaced by underscores. For example, "System User" gives System_User and "Order Date"
        // gives Order_Date.
        String userName = JournalDao.spacesToUnderscores((String) userComboBox.getItemAt(userComboBox.getSelectedIndex()));
        String dateFieldName = JournalDao.spacesToUnderscores((String) dateFieldComboBox.getItemAt(dateFieldComboBox.getSelectedIndex()));
        String contactName = JournalDao.getComboText(contactComboBox);
        java.sql.Date date = JournalDao.getPickerDate(datePicker);

        // With the default items this reads: select * from appointment where
        // upper(System_User)=upper(?) AND Order_Date=? order by order_time asc. The contact name
        // and the date bind as parameters, so the name match ignores case and rows arrive in time
        // order.
        String sql = new StringBuilder("select * from appointment").append(" where upper(").append(userName).append(")=upper(?) AND ").append(dateFieldName).append("=? order by order_time asc").toString();

        if (!contactName.isEmpty() && date != null) {
            // Search is disabled during loading and re-enabled below; because both catches only
            // show a message, re-enabling still happens after a failure.
            searchButton.setEnabled(false);
            // Clearing first keeps the new result rows from being appended to the previous ones.
            JournalDao.clearTable(appointmentTable);

            Vector row;
            // try-with-resources closes the statement, and the inner one closes the result set, on
            // success or on error.
            try (PreparedStatement pst = JournalDao.prepareStatement(sql)) {
                pst.setString(1, contactName);
                pst.setDate(2, date);

                try (ResultSet appointmentSet = pst.executeQuery()) {
                    final DefaultTableModel defaultTableModel = (DefaultTableModel) appointmentTable.getModel();

                    // Each result row becomes eight cells in header order. contact_id is read
                    // twice: once raw for Patient ID and once resolved to a display name for
                    // Patient.
                    while (appointmentSet.next()) {
                        row = new Vector();
                        row.add(appointmentSet.getLong("id"));
                        row.add(appointmentSet.getLong("contact_id"));
                        row.add(JournalDao.contactName(appointmentSet.getLong("contact_id")));
                        row.add(appointmentSet.getString("order_time"));
                        row.add(appointmentSet.getString("order_type"));
                        row.add(appointmentSet.getString("note"));
                        // The stored workflow code is shown as its display name, and
                        // CancelListener treats any non-empty value here as confirmed.
                        row.add(JournalDao.lookupWorkflowName(appointmentSet.getString("workflow")));
                        row.add(appointmentSet.getString("order_reference"));
                        defaultTableModel.addRow(row);
                    }
                } catch (SQLException ex) {
                    // Catches errors while executing or reading; rows added before the failure
                    // remain in the table.
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                // Catches errors while preparing or binding, in which case the table stays
                // cleared.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }

            JournalDao.updateRowCountLabel(appointmentTable, statusLabel);
            JournalDao.setButtonsForTable(appointmentTable, new JButton[]{openRecordButton, cancelButton, salesOrderButton});
            searchButton.setEnabled(true);
            appointmentTable.requestFocusInWindow();
            registerButtons();
        }
    }

    /**
     * Creates the components and lays them out.
     */
@SuppressWarnings("unchecked")
    private void initComponents() {

        userComboBox = new javax.swing.JComboBox();
        dateFieldComboBox = new javax.swing.JComboBox();
        datePicker = new org.jdesktop.swingx.JXDatePicker();
        searchButton = new javax.swing.JButton();
        tableScrollPane = new javax.swing.JScrollPane();
        appointmentTable = new javax.swing.JTable();
        openRecordButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        templateButton = new javax.swing.JButton();
        salesOrderButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        contactComboBox = new javax.swing.JComboBox();
        printButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        configurationButton = new javax.swing.JButton();
        scriptComboBox = new javax.swing.JComboBox();
        runButton = new javax.swing.JButton();
        notificationButton = new javax.swing.JButton();

        // Closing is left to AppointmentWindowListener, which disposes the frame only after
        // confirmation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(950, 500));
        addWindowListener(new AppointmentWindowListener(this));

        // Each column-choice combo offers a single item whose text search() turns into a column
        // name. A new item must match a real column once its spaces become underscores.
        userComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "System User" }));

        dateFieldComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Order Date" }));

        datePicker.setName("text"); // NOI18N

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search"); // NOI18N
        searchButton.addActionListener(new AppointmentSearchListener(this));

        // The eight headers must stay aligned with the eight classes and edit flags in
        // AppointmentTableModel and with the eight values search() adds per row.
        appointmentTable.setModel(new AppointmentTableModel(
                new Object [][] {},
                new String [] {"ID", "Patient ID", "Patient", "Time", "Type", "Note", "State", "Reference"
                }
            ));
        // Single selection, because every listener acts only on getSelectedRow().
        appointmentTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column order stays as built, so the fixed indices the listeners pass (0, 1, 6) keep
        // matching ID, Patient ID and State.
        appointmentTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(appointmentTable);

        openRecordButton.setMnemonic('M');
        openRecordButton.setText("Open Medical Record");
        openRecordButton.addActionListener(new OpenRecordListener(this));

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new CancelListener(this));

        templateButton.setMnemonic('T');
        templateButton.setText("Template");
        templateButton.addActionListener(new TemplateListener(this));

        salesOrderButton.setMnemonic('S');
        salesOrderButton.setText("Sales Order");
        salesOrderButton.addActionListener(new SalesOrderListener(this));

        statusLabel.setText(" ");

        printButton.setText("Print");
        printButton.addActionListener(new AppointmentPrintListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new AppointmentExportListener(this));

        configurationButton.setMnemonic('F');
        configurationButton.setText("Configuration");
        configurationButton.addActionListener(new ConfigurationListener(this));

        scriptComboBox.setName("script"); // NOI18N

        runButton.setMnemonic('R');
        runButton.setText("Run");
        // The listener added here does nothing; the constructor later hands runButton to
        // setupScriptControls.
        runButton.addActionListener(new NoOpActionListener5());

        notificationButton.setMnemonic('N');
        notificationButton.setText("Notification");
        notificationButton.addActionListener(new NotificationListener(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The layout keeps 24-pixel margins on both sides. From top to bottom it holds the filter
        // row, the table, the status/export/print row, the action buttons and the script row. Only
        // the table, the contact combo, the script combo and the flexible gaps widen.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(scriptComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(runButton, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(statusLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(exportButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(printButton))
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(userComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(contactComboBox, 0, 248, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(dateFieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(datePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(searchButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(openRecordButton)
                        .addGap(12, 12, 12)
                        .addComponent(cancelButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(salesOrderButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(notificationButton)
                        .addGap(18, 18, 18)
                        .addComponent(configurationButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(templateButton)))
                .addGap(24, 24, 24))
        );
        // Vertically only the table stretches, from a preferred height of 302; every other row is
        // baseline-aligned at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(userComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateFieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(datePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchButton)
                    .addComponent(contactComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusLabel)
                    .addComponent(printButton)
                    .addComponent(exportButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(openRecordButton)
                    .addComponent(cancelButton)
                    .addComponent(templateButton)
                    .addComponent(salesOrderButton)
                    .addComponent(configurationButton)
                    .addComponent(notificationButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(scriptComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(runButton))
                .addGap(24, 24, 24))
        );

        // The initial size of 960×530 sits above the 950×500 minimum, and the window is centred on
        // screen. restoreFrameSize in the constructor may then replace this size.
        setSize(new java.awt.Dimension(960, 530));
        setLocationRelativeTo(null);
    }
}
