/*
 * Lists sale orders matched by contact, order id or system user and by a date range, then opens
 * per-order dialogs for check-up results and printed reports. The constructor builds the Swing
 * layout, registers the frame in the caller's openWindows map and wires the buttons to listener
 * classes that call back into search, viewOrder, addResult, editResult and printResult. search
 * fills orderTable, and the other actions read contact id, check-up id and check-up count back
 * from columns 1, 6 and 7 of the selected row. Three maps keyed by order id are passed to the
 * dialogs they create, and a request for an order already in a map shows the stored dialog again.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Medical check-up window: searches sales orders and opens the check-up
 * result dialog and print windows per order, kept in per-order hashmaps.
 */
public final class MedicalCheckUpFrame extends JFrame {


    /**
     * Builds every widget first, lays them out, then applies saved settings and privileges.
     * openWindows must be non-null, because put is called on it.
     */
    public MedicalCheckUpFrame(HashMap openWindows) {
        this.editorsByOrder = null;
        this.printWindowsByOrder = null;
        this.openWindows = null;
        this.refreshTimer = null;
        this.criteriaCombo = new JComboBox<>();
        this.dateFieldCombo = new JComboBox<>();
        this.fromDatePicker = new JXDatePicker();
        this.searchButton = new JButton();
        this.tableScrollPane = new JScrollPane();
        this.orderTable = new JTable();
        this.statusLabel = new JLabel();
        this.searchTextField = new JTextField();
        this.operatorCombo = new JComboBox<>();
        this.toDatePicker = new JXDatePicker();
        this.viewOrderButton = new JButton();
        this.actionCombo = new JComboBox<>();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.printResultButton = new JButton();
        this.referenceButton = new JButton();
        this.printButton = new JButton();
        this.exportButton = new JButton();
        this.scriptCombo = new JComboBox<>();
        this.runButton = new JButton();
        // Closing is handled by MedicalCheckUpWindowListener, which asks for confirmation.
        // DO_NOTHING_ON_CLOSE keeps the window open when the user declines.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1000, 500));
        addWindowListener(new MedicalCheckUpWindowListener(this));
        // search compares these labels verbatim to choose its SQL branch, so renaming an entry
        // here means changing search as well.
        this.criteriaCombo.setModel(new DefaultComboBoxModel(new String[]{"Contact Name", "Contact ID", "Order ID", "System User"}));
        // search passes the chosen label through spacesToUnderscores and puts the result into the
        // SQL as a column name.
        this.dateFieldCombo.setModel(new DefaultComboBoxModel(new String[]{"Created Date", "Order Date"}));
        this.fromDatePicker.addActionListener(new MedicalCheckUpFromDateListener(this));
        this.searchButton.setMnemonic('h');
        this.searchButton.setText("Search");
        this.searchButton.setName("search");
        this.searchButton.addActionListener(new MedicalCheckUpSearchListener(this));
        // Nine columns, filled by search in this order. addResult, editResult and printResult read
        // index 1 (contact id), 6 (check-up id) and 7 (check-up count).
        this.orderTable.setModel(new ResultTableModel(new Object[0][], new String[]{"ID", "Contact ID", "Contact", "Total", "Paid", "Note", "Check-Up ID", "Check-Ups", "Date"}));
        // Single selection lets every action treat getSelectedRow as the one order it works on.
        this.orderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.orderTable.getTableHeader().setReorderingAllowed(false);
        this.tableScrollPane.setViewportView(this.orderTable);
        this.statusLabel.setText(" ");
        this.searchTextField.setName("text");
        // DATE filters on the date range alone and ignores the text and criterion. OR and AND are
        // placed into the SQL between the text test and the date range.
        this.operatorCombo.setModel(new DefaultComboBoxModel(new String[]{"DATE", "OR", "AND"}));
        this.viewOrderButton.setMnemonic('V');
        this.viewOrderButton.setText("View Order");
        this.viewOrderButton.addActionListener(new MedicalCheckUpViewOrderListener(this));
        this.addButton.setMnemonic('A');
        this.addButton.setText("Add");
        this.addButton.addActionListener(new MedicalCheckUpAddResultListener(this));
        this.editButton.setMnemonic('E');
        this.editButton.setText("Edit");
        this.editButton.addActionListener(new MedicalCheckUpEditResultListener(this));
        this.printResultButton.setMnemonic('P');
        this.printResultButton.setText("Print Result");
        this.printResultButton.addActionListener(new MedicalCheckUpPrintListener(this));
        this.referenceButton.setMnemonic('F');
        this.referenceButton.setText("Reference");
        this.referenceButton.addActionListener(new MedicalCheckUpReferenceListener());
        this.printButton.setText("Print");
        this.printButton.addActionListener(new PrintButtonListener(this));
        this.exportButton.setText("Export");
        this.exportButton.addActionListener(new MedicalCheckUpExportListener(this));
        this.scriptCombo.setName("script");
        this.runButton.setMnemonic('R');
        this.runButton.setText("Run");
        this.runButton.addActionListener(new NoOpActionListener2());
        // In GroupLayout, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 equals
        // Short.MAX_VALUE, which lets a component stretch. The rows, top to bottom, are the search
        // bar, the table, status with export and print, the action buttons, and the script row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.printButton)).addComponent(this.tableScrollPane, GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.criteriaCombo, -2, 138, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.searchTextField, -1, 95, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.operatorCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.dateFieldCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.fromDatePicker, -2, 136, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.toDatePicker, -2, 135, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.actionCombo, 0, 128, 32767).addGap(18, 18, 18).addComponent(this.searchButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.viewOrderButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.addButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.editButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.printResultButton).addGap(0, 0, 32767)).addComponent(this.scriptCombo, 0, -1, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.runButton, -1, -1, 32767).addComponent(this.referenceButton, -1, -1, 32767)))).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.criteriaCombo, -2, -1, -2).addComponent(this.dateFieldCombo, -2, -1, -2).addComponent(this.fromDatePicker, -2, -1, -2).addComponent(this.searchButton).addComponent(this.searchTextField, -2, -1, -2).addComponent(this.operatorCombo, -2, -1, -2).addComponent(this.toDatePicker, -2, -1, -2).addComponent(this.actionCombo, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.tableScrollPane, -1, 302, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.statusLabel).addComponent(this.printButton).addComponent(this.exportButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.viewOrderButton).addComponent(this.addButton).addComponent(this.editButton).addComponent(this.printResultButton).addComponent(this.referenceButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.scriptCombo, -2, -1, -2).addComponent(this.runButton)).addGap(24, 24, 24)));
        setSize(new java.awt.Dimension(1010, 530));
        setLocationRelativeTo(null);
        // The frame registers itself under its title, and the window listener removes the same key
        // when the frame closes.
        this.openWindows = openWindows;
        this.openWindows.put("Medical Check-Up", this);
        JournalDao.applyLogoIcon(this);
        setTitle("Medical Check-Up");
        JournalDao.bindEnterToButton(this.searchTextField, this.searchButton);
        JournalDao.restoreFrameSize(this, "Medical Check-Up");
        JournalDao.restoreColumnWidths(this.orderTable, "Medical Check-Up");
        JournalDao.setupEditableDatePicker(this.fromDatePicker);
        JournalDao.setupEditableDatePicker(this.toDatePicker);
        // Both pickers start on the current date, so a first search with empty text still has both
        // bounds set.
        this.fromDatePicker.setDate(new Date());
        this.toDatePicker.setDate(new Date());
        // Columns 3 and 4 hold the Total and Paid money strings built in search.
        JournalDao.setMonospaceRightRenderer(this.orderTable, 3);
        JournalDao.setMonospaceRightRenderer(this.orderTable, 4);
        JournalDao.fillComboDistinct(this.actionCombo, "extra_order_action", "name");
        // Preselects the order action named by the sale_order_action_1 setting. search binds the
        // combo's text as order_action.
        JournalDao.selectComboText(this.actionCombo, JournalDao.getSetting("sale_order_action_1"));
        JournalDao.updateRowCountLabel(this.orderTable, this.statusLabel);
        // Enables the row-dependent buttons according to the table; search repeats this after each
        // refill.
        JournalDao.setButtonsForTable(this.orderTable, new JButton[]{this.viewOrderButton, this.addButton, this.editButton, this.printResultButton});
        // These maps are handed to each dialog created in addResult, editResult, viewOrder and
        // printResult, keyed by order id.
        this.editorsByOrder = new HashMap();
        this.printWindowsByOrder = new HashMap();
        this.resultWindowsByOrder = new HashMap();
        // The returned timer is kept in a field, so the window listener can stop it in
        // windowClosed.
        this.refreshTimer = JournalDao.startRefreshTimer(this.orderTable, this.searchButton);
        updateActionButtons();
        JournalDao.setupScriptControls(this, this.orderTable, this.scriptCombo, this.runButton, "medical_check_up");
    }

    /**
     * Applies privilege rules to the buttons. The medical privilege governs view, add, edit and
     * reference. Print Result gets a list holding both medical and printModule through
     * setPrivilegeButtonForAll, while print and export each have their own. It is called at the
     * end of the constructor and of search, after setButtonsForTable.
     */
    final void updateActionButtons() {
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.medical, new JButton[]{this.viewOrderButton, this.addButton, this.editButton, this.referenceButton});
        List arrayList = new ArrayList();
        arrayList.add(PrivilegeRegistry.medical);
        arrayList.add(PrivilegeRegistry.printModule);
        JournalDao.setPrivilegeButtonForAll(arrayList, this.printResultButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, this.printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, this.exportButton);
    }

    /**
     * Sets the to date equal to the from date, so both bounds start on the same day.
     */
    void syncToDate() {
        this.toDatePicker.setDate(this.fromDatePicker.getDate());
    }

    /**
     * Builds one of five SQL strings from the operator and criterion, binds parameters through the
     * same branch tests, and refills orderTable one row per order. It does nothing when the text
     * is empty and either date is missing.
     */
    void search() {
        String criteria = (String) this.criteriaCombo.getItemAt(this.criteriaCombo.getSelectedIndex());
        String dateField = (String) this.dateFieldCombo.getItemAt(this.dateFieldCombo.getSelectedIndex());
        String text = JournalDao.nullToEmpty(this.searchTextField.getText()).trim();
        java.sql.Date fromDate = JournalDao.getPickerDate(this.fromDatePicker);
        java.sql.Date toDate = JournalDao.getPickerDate(this.toDatePicker);
        String operator = (String) this.operatorCombo.getItemAt(this.operatorCombo.getSelectedIndex());
        String orderAction = JournalDao.getComboText(this.actionCombo);
        // With text entered, the search goes ahead even if a date is missing. Empty text needs
        // both dates.
        if (text.isEmpty() && (fromDate == null || toDate == null)) {
            return;
        }
        // The upper date bound is used exclusively ("< ?")
        java.sql.Date toDateExclusive = JournalDao.nextDay(toDate);
        String sql = null;
        // DATE is tested before the criterion, so with DATE selected the criterion combo and text
        // have no effect.
        if ("DATE".equals(operator)) {
            // dateField is concatenated in as a column name, because identifiers cannot be bound.
            // All values go through ? placeholders.
            sql = "select * from sale_order where (workflow <> ? AND order_action=? AND ("
                    + JournalDao.spacesToUnderscores(dateField) + ">= ? AND " + JournalDao.spacesToUnderscores(dateField)
                    + "  < ?) ) order by id asc";
        } else if ("Contact Name".equals(criteria)) {
            // Only this branch joins system_contact, so sale_order columns carry the a. prefix.
            // Text "ann" becomes the pattern %ann%, and upper() on both sides makes the match
            // ignore case, so a name like "JOANNA" matches.
            sql = "select * from sale_order a left join system_contact b on a.contact_id=b.id  where (a.workflow <> ? AND a.order_action=? AND (upper(b.name) like upper('%' || ? || '%') "
                    + operator + " (a." + JournalDao.spacesToUnderscores(dateField) + " >= ? AND a." + JournalDao.spacesToUnderscores(dateField)
                    + " < ?))) order by a.id asc";
        } else if ("Contact ID".equals(criteria)) {
            // operator sits between the id test and the date range. With OR, contact_id=5 returns
            // that contact's orders from any date plus all orders in the range. With AND, only
            // rows meeting both tests come back.
            sql = "select * from sale_order where (workflow <> ? AND order_action=? AND (contact_id=? "
                    + operator + " (" + JournalDao.spacesToUnderscores(dateField) + ">= ? AND " + JournalDao.spacesToUnderscores(dateField)
                    + "  < ?))) order by id asc";
        } else if ("Order ID".equals(criteria)) {
            sql = "select * from sale_order where (workflow <> ? AND order_action=? AND (id=? "
                    + operator + " (" + JournalDao.spacesToUnderscores(dateField) + ">= ? AND " + JournalDao.spacesToUnderscores(dateField)
                    + "  < ?))) order by id asc";
        } else if ("System User".equals(criteria)) {
            sql = "select * from sale_order where (workflow <> ? AND order_action=? AND (upper(system_user)=upper(?) "
                    + operator + " (" + JournalDao.spacesToUnderscores(dateField) + ">= ? AND " + JournalDao.spacesToUnderscores(dateField)
                    + "  < ?))) order by id asc";
        }
        // sql stays null only if the operator is not DATE and the criterion matches none of the
        // four labels. In that case the table is left as it was.
        if (sql != null) {
            // The search button stays disabled while the query runs and is re-enabled in the steps
            // after both catch blocks.
            this.searchButton.setEnabled(false);
            // The table is cleared before the query, so a failed query leaves it empty rather than
            // showing old rows.
            JournalDao.clearTable(this.orderTable);
            try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {
                // Binding must take the same branch as the SQL so the placeholder counts agree:
                // four for DATE, five for the rest.
                if ("DATE".equals(operator)) {
                    // Parameter 1 feeds workflow <> ?, so orders whose workflow equals the bound
                    // value are left out.
                    statement.setString(1, "");
                    statement.setString(2, orderAction);
                    statement.setDate(3, fromDate);
                    statement.setDate(4, toDateExclusive);
                } else if ("Contact Name".equals(criteria)) {
                    statement.setString(1, "");
                    statement.setString(2, orderAction);
                    statement.setString(3, text);
                    statement.setDate(4, fromDate);
                    statement.setDate(5, toDateExclusive);
                } else if ("Contact ID".equals(criteria)) {
                    statement.setString(1, "");
                    statement.setString(2, orderAction);
                    // For Contact ID and Order ID, the text is bound as a long through
                    // JournalDao.parseLong rather than as a string.
                    statement.setLong(3, JournalDao.parseLong(text));
                    statement.setDate(4, fromDate);
                    statement.setDate(5, toDateExclusive);
                } else if ("Order ID".equals(criteria)) {
                    statement.setString(1, "");
                    statement.setString(2, orderAction);
                    statement.setLong(3, JournalDao.parseLong(text));
                    statement.setDate(4, fromDate);
                    statement.setDate(5, toDateExclusive);
                } else if ("System User".equals(criteria)) {
                    statement.setString(1, "");
                    statement.setString(2, orderAction);
                    statement.setString(3, text);
                    statement.setDate(4, fromDate);
                    statement.setDate(5, toDateExclusive);
                }
                try (ResultSet set = statement.executeQuery()) {
                    // The model set in the constructor is cast to DefaultTableModel here so rows
                    // can be added with addRow.
                    DefaultTableModel model = (DefaultTableModel) this.orderTable.getModel();
                    while (set.next()) {
                        long id = set.getLong("id");
                        // Each order costs two extra lookups. The check-up id is found from the
                        // order id, and the int that findMedicalCheckUpResultId returns for it
                        // fills the Check-Ups column, which editResult and printResult test
                        // against 0.
                        long checkUpId = JournalDao.findMedicalCheckUpId(id);
                        int checkUpCount = JournalDao.findMedicalCheckUpResultId(checkUpId);
                        // Values are added in the constructor's header order, from ID through
                        // Date.
                        Vector row = new Vector();
                        row.add(Long.valueOf(id));
                        row.add(Long.valueOf(set.getLong("contact_id")));
                        row.add(JournalDao.contactName(set.getLong("contact_id")));
                        row.add(JournalDao.formatMoney(set.getBigDecimal("total"), true));
                        // Paid is read from the sale invoice found for this order id, not from
                        // sale_order.
                        row.add(JournalDao.formatMoney(JournalDao.getSaleInvoicePaid(JournalDao.findSaleInvoiceId(set.getLong("id"))), true));
                        row.add(set.getString("note"));
                        row.add(Long.valueOf(checkUpId));
                        row.add(Integer.valueOf(checkUpCount));
                        // The Date column always shows created_date, even when Order Date was the
                        // field searched on.
                        row.add(JournalDao.formatTimestamp(set.getTimestamp("created_date")));
                        model.addRow(row);
                    }
                } catch (SQLException ex) {
                    // The inner catch reports errors from running the query or reading rows. Rows
                    // added before the failure stay in the table.
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                // The outer catch reports errors from preparing or binding the statement. The
                // steps after it run in either case.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
            // These steps run whether or not an error was shown, so the count label, button states
            // and search button are always restored.
            JournalDao.updateRowCountLabel(this.orderTable, this.statusLabel);
            JournalDao.setButtonsForTable(this.orderTable, new JButton[]{this.viewOrderButton, this.addButton, this.editButton, this.printResultButton});
            this.searchButton.setEnabled(true);
            this.orderTable.requestFocusInWindow();
            updateActionButtons();
        }
    }

    /**
     * Opens a report of the selected order, but only when its workflow is confirm or paid and it
     * has at least one order line. Otherwise it shows an error and stops.
     */
    void viewOrder() {
        if (this.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(this.orderTable);
            String workflow = JournalDao.findString("sale_order", "workflow", orderId);
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(this, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findSaleOrderLineId(orderId) <= 0) {
                JournalDao.showError(this, "Cannot print empty order");
                return;
            }
            long selectedId = JournalDao.getSelectedId(this.orderTable);
            // The report is generated before the map is checked, so it is built even when an
            // existing viewer ends up being shown.
            String report = JournalDao.printSaleOrder(this, selectedId);
            HtmlViewerDialog viewer;
            // The viewer map is keyed by order id, so an open order report viewer for the order
            // is shown again.
            if (!this.printWindowsByOrder.containsKey(selectedId)) {
                viewer = new HtmlViewerDialog(this, false, selectedId, report, "Print", this.printWindowsByOrder);
            } else {
                viewer = (HtmlViewerDialog) this.printWindowsByOrder.get(selectedId);
            }
            viewer.setVisible(true);
        }
    }

    /**
     * Opens a result editor for the selected order in CREATE mode, possibly after a row-count
     * check.
     */
    void addResult() {
        int selectedRow = this.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            // Blocked with a warning when the setting is empty and the table holds more than 10 rows
            boolean blocked = true;
            // A non-empty licensee clears the block at once. When it is empty, 10 rows open the
            // editor and 11 rows show the warning and open nothing.
            if (JournalDao.getLicensee().isEmpty()) {
                if (this.orderTable.getRowCount() <= 10) {
                    blocked = false;
                }
                if (blocked) {
                    JournalDao.showWarning(this, JournalDao.getRegistrationMessage());
                }
            } else {
                blocked = false;
            }
            if (!blocked) {
                // The ids come from the selected row: order id through getSelectedId, contact from
                // column 1 and check-up from column 6.
                long orderId = JournalDao.getSelectedId(this.orderTable);
                long contactId = JournalDao.getLongCell(this.orderTable, 1);
                long checkUpId = JournalDao.getLongCell(this.orderTable, 6);
                // CREATE with value 0, plus a result id of 0 in the constructor, marks a new
                // result. editResult instead passes the picker's command and its result id.
                NameValuePair action = new NameValuePair("CREATE", 0L);
                CheckUpResultDialog dialog;
                // An editor already stored for this order is shown as it is, so the new action,
                // row index and ids are not applied to it.
                if (!this.editorsByOrder.containsKey(orderId)) {
                    dialog = new CheckUpResultDialog(this, this.orderTable, orderId, contactId, checkUpId, 0L, selectedRow, this.editorsByOrder, action);
                } else {
                    dialog = (CheckUpResultDialog) this.editorsByOrder.get(orderId);
                }
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Edits an existing result chosen in CheckUpListDialog. Requires a check-up count above 0 in
     * column 7.
     */
    void editResult() {
        int selectedRow = this.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            // Column 7 holds the check-up count that search filled, so 0 means there is nothing to
            // edit.
            if (JournalDao.getIntCell(this.orderTable, 7) <= 0) {
                JournalDao.showError(this, "No medical check-up result found");
                return;
            }
            long orderId = JournalDao.getSelectedId(this.orderTable);
            long contactId = JournalDao.getLongCell(this.orderTable, 1);
            long checkUpId = JournalDao.getLongCell(this.orderTable, 6);
            CheckUpListDialog picker = new CheckUpListDialog(contactId, checkUpId);
            picker.setVisible(true);
            // The command is read only after setVisible returns, and the picker is disposed once
            // its value has been taken.
            NameValuePair action = picker.getCommand();
            long resultId = action.getValue();
            picker.dispose();
            // A result id of 0 or below opens no editor.
            if (resultId > 0L) {
                CheckUpResultDialog dialog;
                if (!this.editorsByOrder.containsKey(orderId)) {
                    dialog = new CheckUpResultDialog(this, this.orderTable, orderId, contactId, checkUpId, resultId, selectedRow, this.editorsByOrder, action);
                } else {
                    dialog = (CheckUpResultDialog) this.editorsByOrder.get(orderId);
                }
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Shows the check-up result report for the selected order. It uses resultWindowsByOrder,
     * separate from viewOrder's map, so an order report and a result report can be open at once
     * for the same order.
     */
    void printResult() {
        if (this.orderTable.getSelectedRow() >= 0) {
            if (JournalDao.getIntCell(this.orderTable, 7) <= 0) {
                JournalDao.showError(this, "No medical check-up result found");
                return;
            }
            long orderId = JournalDao.getSelectedId(this.orderTable);
            // The report is built on every call from the order id and the check-up id in column 6,
            // even when a stored viewer is then shown.
            String report = JournalDao.getMedicalCheckUpHtml(this, orderId, JournalDao.getLongCell(this.orderTable, 6));
            HtmlViewerDialog viewer;
            if (!this.resultWindowsByOrder.containsKey(orderId)) {
                viewer = new HtmlViewerDialog(this, false, orderId, report, "Print", this.resultWindowsByOrder);
            } else {
                viewer = (HtmlViewerDialog) this.resultWindowsByOrder.get(orderId);
            }
            viewer.setVisible(true);
        }
    }

    /**
     * Creates a CheckUpReferenceDialog; no reference to it is kept here.
     */
    static void openReference() {
        new CheckUpReferenceDialog();
    }

    /**
     * Result editors by order id, shared by addResult and editResult and passed into each
     * CheckUpResultDialog they create.
     */
    HashMap editorsByOrder;
    /**
     * Order report viewers by order id, used by viewOrder.
     */
    HashMap printWindowsByOrder;
    /**
     * Result report viewers by order id, used by printResult.
     */
    HashMap resultWindowsByOrder;
    /**
     * The caller's registry of open module windows. This frame's key is "Medical Check-Up", added
     * in the constructor and removed by the window listener.
     */
    HashMap openWindows;
    /**
     * Stopped by MedicalCheckUpWindowListener in windowClosed.
     */
    Timer refreshTimer;
    JComboBox actionCombo;
    JButton addButton;
    /**
     * Package-private, so PrintButtonListener and MedicalCheckUpWindowListener can reach the table
     * directly.
     */
    JTable orderTable;
    JButton editButton;
    private JButton exportButton;
    JComboBox operatorCombo;
    JButton printResultButton;
    private JButton referenceButton;
    JLabel statusLabel;
    private JButton runButton;
    private JComboBox scriptCombo;
    private JScrollPane tableScrollPane;
    JButton searchButton;
    JComboBox criteriaCombo;
    JComboBox dateFieldCombo;
    JXDatePicker fromDatePicker;
    JXDatePicker toDatePicker;
    JTextField searchTextField;
    private JButton printButton;
    JButton viewOrderButton;
}
