/*
 * Builds the Swing window that lists active rows of the account_account table, searches them and
 * opens dialogs to create, edit, delete and journal accounts or to change related configuration.
 * The constructor creates every component and gives each button a listener object. It lays the
 * components out with GroupLayout and registers the frame under "Account" in the shared
 * open-window map. It then hands the table and controls to JournalDao helpers for saved sizes,
 * renderers, privileges and scripts. The static handlers take the frame as an argument and read
 * its package-private fields directly. searchAccounts clears and refills the table, and newAccount
 * and deleteAccount rerun it after changing data.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Module window for the Account table.
 */
public final class AccountFrame extends JFrame {

    /* Open module windows, keyed by name. */
    HashMap openWindows = null;
    /* Open journal dialogs, keyed by account id, so an existing one is reused. */
    HashMap openJournalDialogs = null;
    /**
     * The fields without private are read by AccountFrameWindowListener and by the static handlers
     * below that receive this frame, so narrowing their access breaks those callers.
     */
    JCheckBox allCheckBox;
    private JButton closeButton;
    private JPanel configPanel;
    JTable accountTable;
    private JButton deleteButton;
    private JButton editButton;
    private JButton expenseButton;
    private JButton exportButton;
    private JButton paymentButton;
    private JButton journalButton;
    private JButton configManualEntryButton;
    private JButton manualEntryButton;
    private JButton newButton;
    JComboBox operatorComboBox;
    private JButton purchaseButton;
    private JButton reportsButton;
    private JLabel statusLabel;
    private JButton salesButton;
    private JButton runButton;
    private JComboBox scriptComboBox;
    private JScrollPane tableScrollPane;
    private JButton searchButton;
    JComboBox fieldComboBox;
    JTextField searchTextField;
    private JButton printButton;
    JComboBox typeComboBox;
    private JButton stockAdjustmentButton;

    /**
     * Needs a non-null openWindows map, because the frame registers itself in it near the end.
     * Components are built and wired first, and the JournalDao setup calls run last because they
     * need the finished table, combos and buttons.
     */
    public AccountFrame(HashMap openWindows) {

        fieldComboBox = new JComboBox<>();
        searchTextField = new JTextField();
        typeComboBox = new JComboBox<>();
        operatorComboBox = new JComboBox<>();
        allCheckBox = new JCheckBox();
        searchButton = new JButton();
        tableScrollPane = new JScrollPane();
        accountTable = new JTable();
        newButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        statusLabel = new JLabel();
        journalButton = new JButton();
        manualEntryButton = new JButton();
        printButton = new JButton();
        reportsButton = new JButton();
        exportButton = new JButton();
        scriptComboBox = new JComboBox<>();
        runButton = new JButton();
        configPanel = new JPanel();
        stockAdjustmentButton = new JButton();
        purchaseButton = new JButton();
        configManualEntryButton = new JButton();
        salesButton = new JButton();
        paymentButton = new JButton();
        expenseButton = new JButton();
        closeButton = new JButton();

        /** Window initialisation. */
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The 980 by 600 minimum keeps room for the search row, whose type combo is fixed at 220
        // wide with a 115 gap after it.
        setMinimumSize(new java.awt.Dimension(980, 600));
        // The default close operation is DO_NOTHING_ON_CLOSE, so closing is left to this listener.
        // It unregisters and disposes the frame only after the user confirms, and saves the size
        // and column widths once the frame has closed.
        addWindowListener(new AccountFrameWindowListener(this));

        // searchAccounts turns the item text into a column name through spacesToUnderscores, and
        // "ID" selects its numeric branch, so renaming an item changes the SQL.
        fieldComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Name", "ID", "Code"}));

        searchTextField.setName("text");
        // The chosen item is spliced verbatim into the WHERE clause between the field test and the
        // type test, so every entry must be an SQL keyword that joins two conditions.
        operatorComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"OR", "AND"}));

        allCheckBox.setMnemonic('l');
        allCheckBox.setText("All");
        // Ticking it disables the text and type filters through toggleAll and makes searchAccounts
        // list every active account.
        allCheckBox.addActionListener(new AccountAllToggleListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search");
        searchButton.addActionListener(new AccountSearchListener(this));

        // Starts with no rows and four columns. searchAccounts adds each row as id, code, name and
        // type label in this order, and the renderer set later targets index 1, the Code column.
        accountTable.setModel(new AccountTableModel(
                new Object [][] {

                },
                new String [] {
                        "ID", "Code", "Name", "Type"
                }
        ));
        // Single selection, because edit, delete, journal and reports each act on one selected
        // account id.
        accountTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        accountTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(accountTable);

        newButton.setMnemonic('N');
        newButton.setText("New");
        newButton.addActionListener(new NewActionListener(this));

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.addActionListener(new EditActionListener(this));

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new DeleteActionListener(this));

        // A space rather than empty text keeps the label at text height until updateRowCountLabel
        // fills it.
        statusLabel.setText(" ");

        journalButton.setMnemonic('J');
        journalButton.setText("Journal");
        journalButton.addActionListener(new JournalActionListener(this));

        manualEntryButton.setMnemonic('M');
        manualEntryButton.setText("Manual Entry");
        manualEntryButton.addActionListener(new ManualEntryActionListener(this));

        printButton.setText("Print");
        printButton.addActionListener(new PrintActionListener(this));

        reportsButton.setMnemonic('T');
        reportsButton.setText("Reports");
        reportsButton.addActionListener(new ReportsActionListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new ExportActionListener(this));

        scriptComboBox.setName("script");


        runButton.setMnemonic('R');
        runButton.setText("Run");
        runButton.addActionListener(new NoOpActionListener3());

        configPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Configuration"));

        stockAdjustmentButton.setMnemonic('A');
        stockAdjustmentButton.setText("Stock Adjustment");
        // Unlike the buttons above, the configuration listeners are built without the frame, and
        // the matching static open methods below take no arguments either.
        stockAdjustmentButton.addActionListener(new StockAdjustmentConfigListener());

        purchaseButton.setMnemonic('P');
        purchaseButton.setText("Purchase");
        purchaseButton.addActionListener(new PurchaseConfigListener());

        configManualEntryButton.setMnemonic('Y');
        configManualEntryButton.setText("Manual Entry");
        configManualEntryButton.addActionListener(new ManualEntryConfigListener());

        salesButton.setMnemonic('S');
        salesButton.setText("Sales");
        salesButton.addActionListener(new SalesConfigListener());

        paymentButton.setMnemonic('I');
        paymentButton.setText("Payment (Third Party)");
        paymentButton.addActionListener(new PaymentConfigListener());

        expenseButton.setMnemonic('X');
        expenseButton.setText("Expense");
        expenseButton.addActionListener(new ExpenseConfigListener());

        javax.swing.GroupLayout configPanelLayout = new javax.swing.GroupLayout(configPanel);
        configPanel.setLayout(configPanelLayout);
        // The six configuration buttons sit in one row, followed by a trailing gap that is at
        // least 228 wide and can grow.
        configPanelLayout.setHorizontalGroup(
                configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(configPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(paymentButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(expenseButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(purchaseButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(salesButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(configManualEntryButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(stockAdjustmentButton)
                                .addContainerGap(228, Short.MAX_VALUE))
        );
        configPanelLayout.setVerticalGroup(
                configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(configPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(configPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(salesButton)
                                        .addComponent(purchaseButton)
                                        .addComponent(expenseButton)
                                        .addComponent(paymentButton)
                                        .addComponent(configManualEntryButton)
                                        .addComponent(stockAdjustmentButton))
                                .addContainerGap())
        );

        closeButton.setMnemonic('C');
        closeButton.setText("Close");
        closeButton.addActionListener(new ClosingActionListener());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the table, status row, configuration panel and script combo stretch with
        // the window between 24-pixel margins, while the type combo keeps its 220 width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(configPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(exportButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(printButton))
                                        .addComponent(tableScrollPane)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(fieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(searchTextField)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(operatorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(typeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 220, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(115, 115, 115)
                                                .addComponent(allCheckBox)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(searchButton))
                                        .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(newButton)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(editButton)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(deleteButton)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(journalButton)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(manualEntryButton)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(closeButton)
                                                                .addGap(0, 0, Short.MAX_VALUE))
                                                        .addComponent(scriptComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(reportsButton, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(runButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                )
                                .addGap(24, 24, 24))
        );
        // Vertically, only the table row stretches: it has a preferred height of 304 and no
        // maximum, so extra window height goes to the account list.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(fieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(typeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(operatorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(allCheckBox)
                                        .addComponent(searchButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 304, Short.MAX_VALUE)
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
                                        .addComponent(journalButton)
                                        .addComponent(manualEntryButton)
                                        .addComponent(reportsButton)
                                        .addComponent(closeButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(configPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(runButton)
                                        .addComponent(scriptComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(24, 24, 24))
        );

        // This default size is set before restoreFrameSize runs further down, so a saved size can
        // replace it.
        setSize(new java.awt.Dimension(990, 630));
        // Passing null centres the window on the screen.
        setLocationRelativeTo(null);

        /** Finish setting up. */
        this.openWindows = openWindows;
        // AccountFrameWindowListener removes this entry again when a close is confirmed, so the
        // map holds only module windows that are still open.
        this.openWindows.put("Account", this);
        // Starts empty. showJournal looks up dialogs in this map and hands it to each
        // JournalDialog it creates.
        this.openJournalDialogs = new HashMap();

        /** Finish window initialisation. */
        JournalDao.applyLogoIcon(this);
        setTitle("Account");
        JournalDao.bindEnterToButton(searchTextField, searchButton);
        JournalDao.restoreFrameSize(this, "Account");
        JournalDao.restoreColumnWidths(accountTable, "Account");
        // searchAccounts casts the selected item to ValidationResult and uses its code as the type
        // filter, so every entry put in here must be of that type. When the search text is empty,
        // a code of 0 stops the search.
        JournalDao.fillComboFromVector(typeComboBox, JournalDao.accountTypes, "Type: ");
        // Column 1 is Code, whose values searchAccounts passes through spaceOutChars.
        JournalDao.setMonospaceRightRenderer(accountTable, 1);
        JournalDao.updateRowCountLabel(accountTable, statusLabel);
        // Edit and delete depend on the table's rows, so searchAccounts repeats this call after
        // each search.
        JournalDao.setButtonsForTable(accountTable, new JButton[]{editButton, deleteButton});
        // Runs after setButtonsForTable so that the privilege settings are applied last, the same
        // order searchAccounts keeps.
        applyButtonPermissions();
        JournalDao.setupScriptControls(this, accountTable, scriptComboBox, runButton, "account");
    }

    /** Set access to buttons/functions based on user privilege */
    private void applyButtonPermissions() {

        // Every button that changes accounts or their configuration, plus the journal button, is
        // tied to the accountAll privilege.
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.accountAll, new JButton[]{
                newButton, editButton, deleteButton, manualEntryButton,
                paymentButton, expenseButton, salesButton, purchaseButton,
                configManualEntryButton, stockAdjustmentButton, journalButton
        });
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.accountManual, manualEntryButton);

        /** Reports button: any of these privileges. */
        List accountantAdminOptions;
        (accountantAdminOptions = new ArrayList()).add(PrivilegeRegistry.accountAll);
        accountantAdminOptions.add(PrivilegeRegistry.report1);
        JournalDao.setPrivilegeButtonForAll(accountantAdminOptions, reportsButton);
        /** Close button: any of these privileges. */
        List managerAccountantAdminOptions;
        (managerAccountantAdminOptions = new ArrayList()).add(PrivilegeRegistry.accountAll);
        managerAccountantAdminOptions.add(PrivilegeRegistry.accountAll);
        managerAccountantAdminOptions.add(PrivilegeRegistry.accountAll);
        JournalDao.setPrivilegeButtonForAll(managerAccountantAdminOptions, closeButton);
    }

    /**
     * Without a licensee, at most 10 active accounts are allowed.
     * Shows the registration message when that limit is reached.
     * @return true if no further account may be created
     */
    final boolean checkAccountSetup() {
        // Starts true, so creation stays blocked when the count query fails or returns no row.
        boolean accountLimitReached = true;

        // With a licensee set, no query is made and the method returns false.
        if (JournalDao.getLicensee().isEmpty()) {
            // Only active rows count, matching the active=1 filter that searchAccounts uses.
            String statement = "select count(id) as count from account_account where active=1";
            try (Statement s1info = JournalDao.createStatement()) {
                try (ResultSet result = s1info.executeQuery(statement)) {
                    if (result.next()) {
                        // Example: 9 active accounts gives false and creation may go on; 10 keeps
                        // the flag true and the registration message is shown.
                        if (result.getInt("count") < 10) {
                            accountLimitReached = false;
                        }
                    }
                } catch (SQLException queryError) {
                    // A failed query shows the error and leaves the flag true, so the registration
                    // message follows it.
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(queryError));
                }
            } catch (SQLException s1) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(s1));
            }
            if (accountLimitReached) {
                JournalDao.showInformation(this, JournalDao.getRegistrationMessage());
            }
        } else {
            accountLimitReached = false;
        }
        return accountLimitReached;
    }

/** Search the account list and update the table. */
    final void searchAccounts() {

        // getItemAt with the selected index returns the item text, which drives both the column
        // name and the id branch below.
        String selectedField = (String) fieldComboBox.getItemAt(fieldComboBox.getSelectedIndex());
        // Trimmed so that input made only of whitespace counts as empty in the checks below.
        String searchText = searchTextField.getText().trim();
        // A non-ValidationResult item throws ClassCastException here, and no selection makes
        // getCode fail on null.
        int selectedType = ((ValidationResult) typeComboBox.getSelectedItem()).getCode();
        String selectedOperator = (String) operatorComboBox.getItemAt(operatorComboBox.getSelectedIndex());

        String statement;
        // With All ticked the statement has no placeholders, which is why parameter binding is
        // skipped below for the same condition.
        if (allCheckBox.isSelected()) {
            statement = "select * from account_account where active=1 order by account_type asc, code asc, name asc";
        } else {
            // The ID field is compared for equality as a number instead of with a LIKE match. The
            // field and operator text come from the fixed combo lists and are concatenated into
            // the SQL, while the search text and type are bound as parameters 1 and 2.
            if (selectedField.equalsIgnoreCase("id")) {
                statement = "select * from  account_account where active=1 and (" + JournalDao.spacesToUnderscores(selectedField) + " = ? " + selectedOperator + " account_type = ?)  order by account_type asc, code asc, name asc";
            } else {
                // With AND and empty text, '%%' matches every non-null value, so only the type
                // narrows the result. Empty text therefore always uses AND.
                statement = "select * from account_account where active=1 and (upper(" + JournalDao.spacesToUnderscores(selectedField) + ") like upper('%' || ? || '%') " + (searchText.isEmpty() ? "AND" : selectedOperator) + " account_type = ?)  order by account_type asc, code asc, name asc";
            }
            /** Check parameters */
            if (searchText.isEmpty() && selectedType == 0) {
                /** No search parameters, so do nothing. */
                return;
            }
        }

        // Reached only when there is something to search, because the early return above leaves
        // the table and button untouched for empty text with type code 0. The button stays
        // disabled until the query ends and is re-enabled even after a caught SQLException.
        searchButton.setEnabled(false);
        // The table is cleared before the query, so a failed query leaves it empty.
        JournalDao.clearTable(accountTable);

        try (PreparedStatement s2info = JournalDao.prepareStatement(statement)) {
            // Skipped for All, because binding a parameter to a statement with no placeholders
            // would fail.
            if (!allCheckBox.isSelected()) {
                if (selectedField.equalsIgnoreCase("id")) {
                    // Text such as "12" becomes 12 through JournalDao.parseLong and is compared
                    // with the id column.
                    s2info.setLong(1, JournalDao.parseLong(searchText));
                } else {
                    // Example: field Name, text "cash", operator OR and type 3 finds accounts
                    // whose upper-cased name contains CASH or whose type is 3; with AND, both must
                    // hold.
                    s2info.setString(1, searchText);
                }
                // The type code fills the second placeholder, joined to the field test by the
                // operator text chosen above.
                s2info.setInt(2, selectedType);
            }
            try (ResultSet result = s2info.executeQuery()) {
                int type;
                Vector row;

                // The cast relies on the AccountTableModel installed in the constructor being a
                // DefaultTableModel.
                DefaultTableModel defaultModel = (DefaultTableModel) accountTable.getModel();
                while (result.next()) {
                    // The numeric type is read first and turned into a label for the fourth
                    // column; the raw code is not kept in the row.
                    type = result.getInt("account_type");
                    (row = new Vector()).add(result.getLong("id"));
                    row.add(JournalDao.spaceOutChars(result.getString("code")));
                    row.add(result.getString("name"));
                    row.add(JournalDao.findLabelWithSuffix(type));
                    defaultModel.addRow(row);
                }
            } catch (SQLException queryError) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(queryError));
            }
        } catch (SQLException s2) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(s2));
        }

        searchButton.setEnabled(true);

        // The row count and the edit and delete state are refreshed only after the rows have
        // changed.
        JournalDao.updateRowCountLabel(accountTable, statusLabel);
        JournalDao.setButtonsForTable(accountTable, new JButton[]{editButton, deleteButton});

        /** Set focus back to table. */
        accountTable.requestFocusInWindow();

        // Privileges are reapplied last so they are the final setting for the buttons that
        // setButtonsForTable just touched.
        applyButtonPermissions();
    }

    /** Search fields are only editable when not listing all accounts. */
    static void toggleAll(AccountFrame frame) {
        // Both filters are disabled while All is ticked because searchAccounts ignores them then;
        // the field and operator combos stay enabled.
        frame.searchTextField.setEnabled(!frame.allCheckBox.isSelected());
        frame.typeComboBox.setEnabled(!frame.allCheckBox.isSelected());
    }

    /** Create a new account, then search for it and select it. */
    static void newAccount(AccountFrame frame) {
        // checkAccountSetup returns true when the limit is reached, so the dialog opens only when
        // it returns false.
        if (!frame.checkAccountSetup()) {
            // Id 0 is passed for a new account, and the dialog also receives the table.
            AccountDialog dialog = new AccountDialog(0L, frame.accountTable);
            long savedId = dialog.getAccountId();
            // A returned id below 0 means no saved account, and the search is not rerun.
            if (savedId > -1L) {
                // The search controls are reset using the saved name before searching, and then
                // the row with the saved id is located and selected.
                JournalDao.resetSearchFields(frame.fieldComboBox, frame.searchTextField, dialog.getAccountName(), frame.operatorComboBox, frame.allCheckBox);
                frame.searchAccounts();
                // Skips the lookup when the search returned no rows.
                if (frame.accountTable.getRowCount() > 0) {
                    int row = JournalDao.findRowById(frame.accountTable, savedId);
                    JournalDao.selectRow(frame.accountTable, row);
                }
            }
        }
    }

    /** Edit the selected account. */
    static void editAccount(AccountFrame frame) {
        // Does nothing when no row is selected.
        if (frame.accountTable.getSelectedRow() >= 0) {
            long accountId = JournalDao.getSelectedId(frame.accountTable);
            // The dialog receives the table, and this method does not rerun the search afterwards.
            new AccountDialog(accountId, frame.accountTable);
        }
    }

    /** Delete the selected account after confirmation. */
    static void deleteAccount(AccountFrame frame) {
        int selectedRow = frame.accountTable.getSelectedRow();
        if (selectedRow >= 0) {
            long accountId = JournalDao.getSelectedId(frame.accountTable);
            // Only a result of 0 from the confirmation proceeds with the delete.
            if (JournalDao.confirmAction(frame, "Are you sure you want to delete the selected item?") == 0) {
                // A non-empty string from deleteRecord means failure, so the message is shown and
                // the table is left as it was.
                if (!JournalDao.deleteRecord("account_account", accountId).isEmpty()) {
                    JournalDao.showError(frame, "Error deleting account. Possible reason: this account is still being referenced from another objects.");
                    return;
                }
                // After a successful delete the list is reloaded and the same row index is
                // selected again. In sort order, that index now holds the account that followed
                // the deleted one, when there is one.
                frame.searchAccounts();
                JournalDao.selectRow(frame.accountTable, selectedRow);
            }
        }
    }

    /** Show the journal of the selected account, reusing an open dialog. */
    static void showJournal(AccountFrame frame) {
        // The selected id is the key into openJournalDialogs, so an existing dialog for that
        // account is shown again instead of creating a second one.
        long accountId = JournalDao.getSelectedId(frame.accountTable);
        JournalDialog dialog;
        if (!frame.openJournalDialogs.containsKey(accountId)) {
            // This method only reads the map, and it hands the map to the new JournalDialog.
            dialog = new JournalDialog(frame, accountId, frame.openJournalDialogs);
        } else {
            dialog = (JournalDialog) frame.openJournalDialogs.get(accountId);
        }
        dialog.setVisible(true);
    }

    /** Manual entry requires a complete account configuration. */
    static void showManualEntry(AccountFrame frame) {
        // Checked first, so the entry dialog never opens while the configuration is incomplete.
        if (!JournalDao.hasManualAccounts()) {
            JournalDao.showError(frame, "Account configuration is not complete");
            return;
        }
        // Unlike the configuration dialogs below, this one is made visible here.
        new AccountEntryDialog(frame).setVisible(true);
    }

    /**
     * Each of these handlers only constructs its dialog and keeps no reference to it, and none of
     * them calls setVisible.
     */
    static void openStockAdjustmentConfig() {
        new StockAdjustmentDialog();
    }

    static void openPurchaseConfig() {
        new PurchaseConfigDialog();
    }

    static void openManualEntryConfig() {
        new ManualJournalConfigDialog();
    }

    static void openSalesConfig() {
        new SalesConfigDialog();
    }

    static void openPaymentConfig() {
        new IncomeCategoryDialog();
    }

    static void openExpenseConfig() {
        new ExpenseDialog();
    }

    static void openClosing() {
        new JournalWindow();
    }

}
