/*
 * Shows sales orders in a searchable table and drives their workflow from a single Swing frame.
 * The constructor builds the filter controls, the nine-column table and the action buttons,
 * registers the frame in the shared openWindows map under "Sales Order", restores saved sizes and
 * starts a refresh timer. search() builds a SQL query from the filter controls, refills the table
 * and updates the row-count and total labels. The static helpers receive the frame and read its
 * selected row; the order actions check the order's workflow value in sale_order and then change
 * the database inside a transaction or open a dialog cached per order id. Persistence, formatting
 * and privilege handling go through JournalDao calls.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Holds the search controls, the order table and the action buttons. Each static helper below
 * receives an instance and works on that instance's table, buttons and dialog maps, so nothing is
 * shared between two frames.
 */
public final class SalesOrderFrame extends JFrame {

    /**
     * Cache of open dialogs keyed by order id, boxed as Long. A helper reuses a dialog found under
     * the selected order's id; otherwise it builds a new one and passes this map to its
     * constructor. The field stays null until near the end of the constructor.
     */
    HashMap lineDialogs = null;
    HashMap deliveryDialogs = null;
    HashMap paymentDialogs = null;
    HashMap printDialogs = null;
    /**
     * Registry of open module windows, supplied by the caller. The constructor adds this frame
     * under "Sales Order" and closeFrame removes it under the same key, so the two strings must
     * stay equal.
     */
    HashMap openWindows = null;
    /**
     * Assigned from startRefreshTimer in the constructor and stopped in saveFrameState.
     */
    Timer refreshTimer = null;

    /**
     * Creates every component first, then sets models, listeners and layout. Only at the end does
     * it register the frame, restore saved sizes and create the dialog maps. openWindows must not
     * be null, since put is called on it.
     */
    public SalesOrderFrame(HashMap openWindows) {

        searchTypeCombo = new JComboBox();
        dateTypeCombo = new JComboBox();
        startDatePicker = new JXDatePicker();
        searchButton = new JButton();
        tableScroll = new JScrollPane();
        orderTable = new JTable();
        openButton = new JButton();
        cancelButton = new JButton();
        messageLabel = new JLabel();
        searchField = new JTextField();
        operatorCombo = new JComboBox();
        endDatePicker = new JXDatePicker();
        confirmButton = new JButton();
        deliverButton = new JButton();
        paymentButton = new JButton();
        printOrderButton = new JButton();
        totalLabel = new JLabel();
        reportsButton = new JButton();
        printButton = new JButton();
        correctionButton = new JButton();
        exportButton = new JButton();
        scriptCombo = new JComboBox();
        runButton = new JButton();
        voidButton = new JButton();

        // The close button alone leaves the frame open. closeFrame disposes it, and removes it
        // from openWindows, only after confirmCloseModule returns 0.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(980, 500));

        addWindowListener(new UserDialogWindowListener(this));

        // search() compares the selected item against these exact strings. A renamed item would
        // match no branch, so search would return without querying unless the operator is DATE.
        searchTypeCombo.setModel(new DefaultComboBoxModel(new String[]{
            "Contact Name",
            "Contact ID",
            "Order ID",
            "System User"
        }));

        // After spacesToUnderscores the selected text becomes the date column name in every query.
        // Each item must therefore correspond to a date column of sale_order.
        dateTypeCombo.setModel(new DefaultComboBoxModel(new String[]{
            "Created Date",
            "Order Date"
        }));
        startDatePicker.addActionListener(new SalesOrderStartDateListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search");
        searchButton.addActionListener(new SalesOrderSearchListener(this));

        // Columns 3 and 4 get monospace right renderers further down, and the actions read and write
        // cells by index. Reordering these headers means changing all of those indexes too.
        orderTable.setModel(new OrderTableModel(new Object[][]{
        }, new String[]{
            "ID",
            "Contact ID",
            "Contact",
            "Total",
            "Paid",
            "Note",
            "State",
            "Date",
            "User"
        }));
        // Single selection matches the helpers, each of which acts on one selected row.
        orderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, view column positions equal model positions. The fixed indexes the
        // helpers use (1 for contact id, 5 for note, 6 for state) therefore keep pointing at the
        // right columns.
        orderTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(orderTable);

        openButton.setMnemonic('N');
        openButton.setText("Open");
        openButton.addActionListener(new SalesOrderOpenListener(this));

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new SalesOrderCancelListener(this));

        messageLabel.setText(" ");

        searchField.setName("text");

        // DATE is the first item and so the default. It makes search() ignore the text and search
        // type and filter by date range only. OR and AND are pasted into the SQL between the text
        // condition and the date range.
        operatorCombo.setModel(new DefaultComboBoxModel(new String[]{
            "DATE",
            "OR",
            "AND"
        }));

        confirmButton.setMnemonic('F');
        confirmButton.setText("Confirm");
        confirmButton.addActionListener(new SalesOrderConfirmListener(this));

        deliverButton.setMnemonic('D');
        deliverButton.setText("Deliver");
        deliverButton.addActionListener(new SalesOrderDeliverListener(this));

        paymentButton.setMnemonic('Y');
        paymentButton.setText("Payment");
        paymentButton.addActionListener(new SalesOrderPaymentListener(this));

        printOrderButton.setMnemonic('P');
        printOrderButton.setText("Print Order");
        printOrderButton.addActionListener(new UserDialogAddPrivilegesListener(this));

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | Font.BOLD));
        totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setText(" ");

        reportsButton.setMnemonic('T');
        reportsButton.setText("Reports");
        reportsButton.addActionListener(new UserDialogRemovePrivilegesListener(this));

        printButton.setText("Print");
        printButton.addActionListener(new UserDialogSetPrivilegesListener(this));

        correctionButton.setText("Correction");
        correctionButton.addActionListener(new UserDialogCloseListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new UserDialogRefreshListener(this));

        scriptCombo.setName("script");

        runButton.setMnemonic('R');
        runButton.setText("Run");
        runButton.addActionListener(new EmptyActionListener());

        voidButton.setMnemonic('V');
        voidButton.setText("Void");
        voidButton.addActionListener(new SalesOrderVoidListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(totalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(exportButton)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(printButton))
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(voidButton)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(scriptCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addComponent(tableScroll, Alignment.TRAILING)
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, 166, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(endDatePicker, GroupLayout.PREFERRED_SIZE, 166, Short.MAX_VALUE)
                                .addGap(33, 33, 33)
                                .addComponent(searchButton))
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(openButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(cancelButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(confirmButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(deliverButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(paymentButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(printOrderButton)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(correctionButton)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(reportsButton)))))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(startDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchButton)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(endDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(messageLabel)
                    .addComponent(totalLabel)
                    .addComponent(printButton)
                    .addComponent(exportButton))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(openButton)
                    .addComponent(cancelButton)
                    .addComponent(confirmButton)
                    .addComponent(deliverButton)
                    .addComponent(paymentButton)
                    .addComponent(printOrderButton)
                    .addComponent(reportsButton)
                    .addComponent(correctionButton))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(voidButton)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(scriptCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(runButton))
                .addGap(24, 24, 24))
        );
        // Set before restoreFrameSize runs, so any size that call applies replaces this default.
        setSize(new Dimension(990, 530));
        setLocationRelativeTo(null);

        this.openWindows = openWindows;
        this.openWindows.put("Sales Order", this);

        JournalDao.applyLogoIcon(this);
        this.setTitle("Sales Order");
        JournalDao.bindEnterToButton(searchField, searchButton);
        JournalDao.restoreFrameSize(this, "Sales Order");
        JournalDao.restoreColumnWidths(orderTable, "Sales Order");
        JournalDao.setupEditableDatePicker(startDatePicker);
        JournalDao.setupEditableDatePicker(endDatePicker);
        // Both pickers start at today. With the default DATE operator and an empty text field, a
        // search therefore returns orders whose chosen date falls on today.
        startDatePicker.setDate(new Date());
        endDatePicker.setDate(new Date());
        JournalDao.setMonospaceRightRenderer(orderTable, 3);
        JournalDao.setMonospaceRightRenderer(orderTable, 4);
        JournalDao.updateRowCountLabel(orderTable, messageLabel);
        // Uses the same six buttons as the call at the end of search(); keep the two lists
        // matched.
        JournalDao.setButtonsForTable(orderTable, new JButton[]{openButton, cancelButton, confirmButton,
                                  deliverButton, paymentButton, printOrderButton});
        // The dialog maps are created only here. The helpers that read them run from listener
        // events, which fire after the constructor has returned.
        lineDialogs = new HashMap();
        deliveryDialogs = new HashMap();
        paymentDialogs = new HashMap();
        printDialogs = new HashMap();
        refreshTimer = JournalDao.startRefreshTimer(orderTable, searchButton);
        // Privilege rules run after setButtonsForTable, the same order search() keeps at its end.
        applyAccessRights();
        JournalDao.setupScriptControls(this, orderTable, scriptCombo, runButton, "sales");
    }

    /**
     * Ties buttons to privileges from PrivilegeRegistry. deliverButton and printOrderButton each
     * get a list of two privileges through setPrivilegeButtonForAll. The other buttons get one
     * privilege each, and the sales privilege covers open, cancel, confirm and payment together.
     * search() calls this again after every run.
     */
    private void applyAccessRights() {
        List passList1;
        passList1 = new ArrayList();
        passList1.add(PrivilegeRegistry.warehouse);
        passList1.add(PrivilegeRegistry.sales);
        JournalDao.setPrivilegeButtonForAll(passList1, deliverButton);
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.sales, new JButton[]{openButton, cancelButton, confirmButton, paymentButton});
        JournalDao.setPrivilegeButton(PrivilegeRegistry.report1, reportsButton);
        List passList2;
        passList2 = new ArrayList();
        passList2.add(PrivilegeRegistry.sales);
        passList2.add(PrivilegeRegistry.printModule);
        JournalDao.setPrivilegeButtonForAll(passList2, printOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.correction, correctionButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.voidGroup, voidButton);
    }

    /**
     * Reads the filter controls and returns early when there is nothing to filter. It then picks
     * one query text and binds its parameters in the same branch order. Finally it clears and
     * refills the table and updates both labels. The search button stays disabled from the clear
     * until after both catch blocks.
     */
    final void search() { // search button conditions
        String searchType = (String) searchTypeCombo.getItemAt(searchTypeCombo.getSelectedIndex());
        String dateType = (String) dateTypeCombo.getItemAt(dateTypeCombo.getSelectedIndex());
        String searchText = JournalDao.nullToEmpty(searchField.getText()).trim();
        java.sql.Date startDate = JournalDao.getPickerDate(startDatePicker);
        java.sql.Date endDate = JournalDao.getPickerDate(endDatePicker);
        String logicalOperator = (String) operatorCombo.getItemAt(operatorCombo.getSelectedIndex());
        // Stops only when the text is empty and a date is missing. Empty text with both pickers
        // set still runs the query, and so does non-empty text with a missing date.
        if (searchText.isEmpty() && (startDate == null || endDate == null)) {
            return;
        }
        // The upper bound is exclusive and one day past the end date, so the whole end day is
        // included. For example, start day 3 and end day 5 give the range from day 3 inclusive up
        // to day 6 exclusive.
        java.sql.Date endDatePlusOne = JournalDao.nextDay(endDate);
        String sqlQuery = null;
        // In DATE mode the text and search type are ignored, and the query has only the two date
        // placeholders.
        if ("DATE".equals(logicalOperator)) {
            sqlQuery = "select * from sale_order where ("
                + JournalDao.spacesToUnderscores(dateType) + ">= ? AND "
                + JournalDao.spacesToUnderscores(dateType) + "  < ?) order by id asc";
        } else if ("Contact Name".equals(searchType)) {
            // The bound text is wrapped in % in SQL and both sides are upper-cased, giving a
            // case-insensitive substring match on the contact name. Because of the join, the date
            // column needs the a. prefix.
            sqlQuery = "select * from sale_order a left join system_contact b on a.contact_id=b.id  where upper(b.name) like upper('%' || ? || '%') "
                + logicalOperator + " (a." + JournalDao.spacesToUnderscores(dateType) + " >= ? AND a."
                + JournalDao.spacesToUnderscores(dateType) + " < ?) order by a.id asc";
        } else if ("Contact ID".equals(searchType)) {
            sqlQuery = "select * from sale_order where contact_id=? "
                + logicalOperator + " (" + JournalDao.spacesToUnderscores(dateType) + ">= ? AND "
                + JournalDao.spacesToUnderscores(dateType) + "  < ?) order by id asc";
        } else if ("Order ID".equals(searchType)) {
            sqlQuery = "select * from sale_order where id=? "
                + logicalOperator + " (" + JournalDao.spacesToUnderscores(dateType) + ">= ? AND "
                + JournalDao.spacesToUnderscores(dateType) + "  < ?) order by id asc";
        } else if ("System User".equals(searchType)) {
            sqlQuery = "select * from sale_order where upper(system_user)=upper(?) "
                + logicalOperator + " (" + JournalDao.spacesToUnderscores(dateType) + ">= ? AND "
                + JournalDao.spacesToUnderscores(dateType) + "  < ?) order by id asc";
        }
        // Reached only when the operator is not DATE and the search type is none of the four
        // strings handled above.
        if (sqlQuery == null) {
            return;
        }
        searchButton.setEnabled(false);
        // The table is cleared before the query runs, so a failing query leaves it empty or partly
        // filled.
        JournalDao.clearTable(orderTable);
        BigDecimal rowTotal;
        BigDecimal filteredTotal;
        // rowTotal sums every added row. filteredTotal sums only rows whose workflow equals
        // confirm, ignoring case. Example: rows of 100 (confirm), 40 (paid) and 25 (empty) give
        // 100 and 165.
        rowTotal = BigDecimal.ZERO;
        filteredTotal = BigDecimal.ZERO;
        try (PreparedStatement statement = JournalDao.prepareStatement(sqlQuery)) {
            // Placeholder indexes follow the query branches above. The text value comes first
            // where the query has one, then the start date, then the day after the end date.
            if ("DATE".equals(logicalOperator)) {
                statement.setDate(1, startDate);
                statement.setDate(2, endDatePlusOne);
            } else if ("Contact Name".equals(searchType)) {
                statement.setString(1, searchText);
                statement.setDate(2, startDate);
                statement.setDate(3, endDatePlusOne);
            } else if ("Contact ID".equals(searchType)) {
                // The Contact ID and Order ID searches bind the text as a number through
                // parseLong.
                statement.setLong(1, JournalDao.parseLong(searchText));
                statement.setDate(2, startDate);
                statement.setDate(3, endDatePlusOne);
            } else if ("Order ID".equals(searchType)) {
                statement.setLong(1, JournalDao.parseLong(searchText));
                statement.setDate(2, startDate);
                statement.setDate(3, endDatePlusOne);
            } else if ("System User".equals(searchType)) {
                statement.setString(1, searchText);
                statement.setDate(2, startDate);
                statement.setDate(3, endDatePlusOne);
            }
            try (ResultSet rs = statement.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel) orderTable.getModel();
                while (rs.next()) {
                // Rows for which hasSaleOrder returns true are left out of the table and out of
                // both totals.
                if (JournalDao.hasSaleOrder(rs.getLong("id"))) {
                    continue;
                }
                // A null total counts as zero, so it can be shown and added to the totals.
                BigDecimal amount = JournalDao.nullToZero(rs.getBigDecimal("total"));
                String stateName = JournalDao.nullToEmpty(rs.getString("workflow"));
                Vector row;
                row = new Vector();
                row.add(rs.getLong("id"));
                row.add(rs.getLong("contact_id"));
                row.add(JournalDao.contactName(rs.getLong("contact_id")));
                row.add(JournalDao.formatMoney(amount, true));
                // Paid is the amount on the sale invoice found for this order id, not a sale_order
                // column.
                row.add(JournalDao.formatMoney(JournalDao.getSaleInvoicePaid(JournalDao.findSaleInvoiceId(rs.getLong("id"))), true));
                row.add(rs.getString("note"));
                row.add(JournalDao.lookupWorkflowName(stateName));
                // The Date column always shows created_date, whichever date type the filter used.
                row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                row.add(rs.getString("system_user"));
                model.addRow(row);
                if (stateName.equalsIgnoreCase("confirm")) {
                    filteredTotal = filteredTotal.add(amount);
                }
                rowTotal = rowTotal.add(amount);
                }
            } catch (SQLException e) {
                // This inner handler covers reading rows, and the outer one covers preparing and
                // binding. In both cases the labels below are still updated from the rows added
                // before the error.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
        JournalDao.updateRowCountLabel(orderTable, messageLabel);
        JournalDao.updateTotalsLabel(totalLabel, filteredTotal, rowTotal);
        JournalDao.setButtonsForTable(orderTable, new JButton[]{openButton, cancelButton, confirmButton,
                                  deliverButton, paymentButton, printOrderButton});
        searchButton.setEnabled(true);
        orderTable.requestFocusInWindow();
        // Runs after setButtonsForTable, so the privilege calls are the last to touch those
        // buttons.
        applyAccessRights();
    }

    static void focusSearchField(SalesOrderFrame frame) {
        frame.searchField.requestFocusInWindow();
    }

    /**
     * A return value of 0 from confirmCloseModule counts as yes; only then is the frame removed
     * from openWindows and disposed. saveFrameState is separate and is not called here.
     */
    static void closeFrame(SalesOrderFrame frame) {
        if (JournalDao.confirmCloseModule(frame) == 0) {
            frame.openWindows.remove("Sales Order");
            frame.dispose();
        }
    }

    /**
     * Stops the refresh timer and stores the size and column widths under "Sales Order", the key
     * the constructor reads back.
     */
    static void saveFrameState(SalesOrderFrame frame) {
        JournalDao.stopTimer(frame.refreshTimer);
        JournalDao.saveWindowSize("Sales Order", frame.getSize());
        JournalDao.saveColumnWidths("Sales Order", frame.orderTable);
    }

    static void refreshTable(SalesOrderFrame frame) {
        JournalDao.refreshIfAutomatic(frame.orderTable, frame.searchButton);
    }

    /**
     * Reduces the range to a single day. After the copy both pickers hold the same date, and
     * search covers that whole day because the end bound is pushed one day ahead.
     */
    static void copyStartDate(SalesOrderFrame frame) {
        frame.endDatePicker.setDate(frame.startDatePicker.getDate());
    }

    /**
     * Opens the order line dialog for the selected row. The steps run in order: selection,
     * row-count gate, owner check, then dialog lookup.
     */
    static void openSelectedOrder(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            // Without a key, orders can only be opened while the table holds at most ten rows
            boolean blocked = true;
            if (JournalDao.getLicensee().isEmpty()) {
                if (frame.orderTable.getRowCount() <= 10) {
                    blocked = false;
                }
                if (blocked) {
                    JournalDao.showInformation(frame, JournalDao.getRegistrationMessage());
                }
            } else {
                blocked = false;
            }
            if (!blocked) {
                // isCurrentUserOrAdmin receives the whole table. When it returns false, opening is
                // refused with "Users mismatch".
                if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                    JournalDao.showError(frame, "Users mismatch");
                    return;
                }
                long orderId = JournalDao.getSelectedId(frame.orderTable);
                // The contact id comes from column 1 and the note from column 5 of the selected
                // row.
                long contactId = JournalDao.getLongCell(frame.orderTable, 1);
                String note = JournalDao.cellText(frame.orderTable, 5);
                SaleOrderDialog dialog;
                // A dialog already cached under this order id is shown again. It keeps the contact
                // and note it was built with, since these values are passed only to a new dialog.
                if (!frame.lineDialogs.containsKey(orderId)) {
                    dialog = new SaleOrderDialog(frame, orderId, contactId, note, frame.lineDialogs, frame.orderTable, frame.searchButton);
                } else {
                    dialog = (SaleOrderDialog) frame.lineDialogs.get(orderId);
                }
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Deletes an order that has no workflow value yet. The checks run in order: selection, owner,
     * empty workflow, then user confirmation. The lines are removed before the order itself.
     */
    static void cancelSelectedOrder(SalesOrderFrame frame) {
        int selectedRow = frame.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            // Any non-empty workflow value, such as confirm or paid, blocks the delete.
            if (!JournalDao.findString("sale_order", "workflow", orderId).equals("")) {
                JournalDao.showError(frame, "This order has been confirmed or has been paid");
                return;
            }
            if (JournalDao.confirmContinue(frame) == 0) {
                // The lines and the order are deleted in one transaction. If the delete reports
                // an error, the rollback also restores the deleted lines.
                JournalDao.setAutoCommit(false);
                String sqlQuery = "delete from sale_order_line where order_id=?";
                try (PreparedStatement statement = JournalDao.prepareStatement(sqlQuery)) {
                    statement.setLong(1, orderId);
                    // An update count of 0 still passes this test, so an order with no lines goes
                    // on to deleteOrDeactivate.
                    if (statement.executeUpdate() >= 0) {
                        // An empty message from deleteOrDeactivate means success. Any other text
                        // is shown, and the transaction is rolled back.
                        String errorMessage = JournalDao.deleteOrDeactivate("sale_order", orderId, true);
                        if (!errorMessage.isEmpty()) {
                            JournalDao.rollbackTransaction();
                            JournalDao.showError(frame, errorMessage);
                        } else {
                            JournalDao.commitTransaction();
                            // The table is reloaded first. Then the old row index is selected,
                            // which now points at the row that followed the deleted one, if there
                            // is one.
                            frame.search();
                            JournalDao.selectRowAndClick(frame.orderTable, selectedRow, frame.searchButton);
                        }
                    }
                } catch (SQLException e) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(frame, JournalDao.getSqlErrorMessage(e));
                }
            }
        }
    }

    /**
     * Confirms an order and creates its invoice and journal entries. The checks run in order:
     * selection, owner, empty workflow, at least one line, user confirmation, then a due date
     * picked in a dialog. Cancelling the due date dialog changes nothing.
     */
    static void confirmSelectedOrder(SalesOrderFrame frame) {
        int selectedRow = frame.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            if (!JournalDao.findString("sale_order", "workflow", orderId).equals("")) {
                JournalDao.showError(frame, "This order has been confirmed or has been paid");
                return;
            }
            // findSaleOrderLineId returning zero or less is treated as an order without lines.
            if (JournalDao.findSaleOrderLineId(orderId) <= 0) {
                JournalDao.showError(frame, "Cannot confirm empty order");
                return;
            }
            if (JournalDao.confirmContinue(frame) == 0) {
                JXDatePicker dueDatePicker = new JXDatePicker();
                dueDatePicker.setDate(new Date());
                JournalDao.setupDatePicker(dueDatePicker, false);
                if (JOptionPane.showConfirmDialog(frame, dueDatePicker, "Invoice Due Date",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                    java.sql.Date dueDate = JournalDao.getPickerDate(dueDatePicker);
                    // The invoice insert, the order update and the journal transfer share one
                    // transaction. A SQLException caught in either block rolls all of them back.
                    JournalDao.setAutoCommit(false);
                    String insertQuery = "insert into sale_invoice(order_id, workflow, due_date) values(?, ?, ?)";
                    try (PreparedStatement statement = JournalDao.prepareStatementWithKeys(insertQuery)) {
                        statement.setLong(1, orderId);
                        statement.setString(2, "confirm");
                        statement.setDate(3, dueDate);
                        if (statement.executeUpdate() > 0) {
                            // Stays 0 if no generated key comes back, and that 0 is then passed on
                            // to the journal transfer.
                            long invoiceId = 0L;
                            ResultSet generatedKeys = statement.getGeneratedKeys();
                            if (generatedKeys.next()) {
                                invoiceId = generatedKeys.getLong(1);
                            }
                            String updateQuery = "update sale_order set workflow=? where id=?";
                            try (PreparedStatement updateStatement = JournalDao.prepareStatement(updateQuery)) {
                                updateStatement.setString(1, "confirm");
                                updateStatement.setLong(2, orderId);
                                // Only an update that changed a row leads to the journal entries
                                // and the commit. A count of 0 rolls back the invoice insert.
                                if (updateStatement.executeUpdate() > 0) {
                                    // The order total goes with the RECEIVABLE account and the
                                    // discount with the DISCOUNT account. The SALE account
                                    // follows, then the order id and the new invoice id.
                                    BigDecimal orderTotal = JournalDao.getSaleOrderTotal(orderId);
                                    BigDecimal orderDiscount = JournalDao.getSaleOrderDiscounts(orderId);
                                    long saleAccount = JournalDao.getCategory1Account("SALE");
                                    long discountAccount = JournalDao.getCategory1Account("DISCOUNT");
                                    JournalDao.insertJournalTransfer(JournalDao.getCategory1Account("RECEIVABLE"), orderTotal,
                                            discountAccount, orderDiscount, saleAccount, orderId, invoiceId);
                                    JournalDao.commitTransaction();
                                    // Column 6 (State) is updated in place with "Confirmed"
                                    // instead of running search() again.
                                    JournalDao.updateCell(frame.orderTable, selectedRow, 6, "Confirmed");
                                    JournalDao.selectRowAndClick(frame.orderTable, selectedRow, frame.searchButton);
                                    JournalDao.showInformation(frame, "Order has been confirmed");
                                } else {
                                    JournalDao.rollbackTransaction();
                                }
                            } catch (SQLException e) {
                                JournalDao.rollbackTransaction();
                                JournalDao.showError(frame, JournalDao.getSqlErrorMessage(e));
                            }
                        }
                    } catch (SQLException e) {
                        JournalDao.rollbackTransaction();
                        JournalDao.showError(frame, JournalDao.getSqlErrorMessage(e));
                    }
                }
            }
        }
    }

    /**
     * Opens the delivery dialog for an order whose workflow is exactly confirm or paid and that
     * has at least one line. Unlike open, cancel and confirm, no owner check runs here.
     */
    static void deliverSelectedOrder(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            String stateName = JournalDao.findString("sale_order", "workflow", orderId);
            if (!stateName.equals("confirm") && !stateName.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findSaleOrderLineId(orderId) <= 0) {
                JournalDao.showError(frame, "Cannot deliver empty order");
                return;
            }
            // Read again from the same selection, so it equals orderId. It serves as the key for
            // the delivery dialog cache.
            long selectedId = JournalDao.getSelectedId(frame.orderTable);
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            String note = JournalDao.cellText(frame.orderTable, 5);
            SaleDeliveryDialog dialog;
            if (!frame.deliveryDialogs.containsKey(selectedId)) {
                dialog = new SaleDeliveryDialog(frame, selectedId, contactId, note, frame.deliveryDialogs);
            } else {
                dialog = (SaleDeliveryDialog) frame.deliveryDialogs.get(selectedId);
            }
            dialog.setVisible(true);
        }
    }

    /**
     * Opens the payment dialog under the same state and line checks as delivery. The invoice id is
     * looked up before the cache check, but only a newly built dialog receives it, together with
     * the table.
     */
    static void registerPayment(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            String stateName = JournalDao.findString("sale_order", "workflow", orderId);
            if (!stateName.equals("confirm") && !stateName.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findSaleOrderLineId(orderId) <= 0) {
                JournalDao.showError(frame, "Cannot register payment for empty order");
                return;
            }
            long selectedId = JournalDao.getSelectedId(frame.orderTable);
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            String note = JournalDao.cellText(frame.orderTable, 5);
            long invoiceId = JournalDao.findSaleInvoiceId(selectedId);
            PaymentDialog dialog;
            if (!frame.paymentDialogs.containsKey(selectedId)) {
                dialog = new PaymentDialog(frame, selectedId, contactId, note, frame.paymentDialogs, invoiceId, frame.orderTable);
            } else {
                dialog = (PaymentDialog) frame.paymentDialogs.get(selectedId);
            }
            dialog.setVisible(true);
        }
    }

    /**
     * Shows the sale order report in an HTML viewer dialog after the same state and line checks as
     * delivery.
     */
    static void printSelectedOrder(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            String stateName = JournalDao.findString("sale_order", "workflow", orderId);
            if (!stateName.equals("confirm") && !stateName.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findSaleOrderLineId(orderId) <= 0) {
                JournalDao.showError(frame, "Cannot print empty order");
                return;
            }
            long selectedId = JournalDao.getSelectedId(frame.orderTable);
            // printSaleOrder runs on every call, even when a cached dialog is reused. Its result
            // is used only when a new dialog is built.
            String printOption = JournalDao.printSaleOrder(frame, selectedId);
            HtmlViewerDialog dialog;
            if (!frame.printDialogs.containsKey(selectedId)) {
                LinkedHashMap parameters;
                // The script sales_1 receives the order id under the key "id"; the LinkedHashMap
                // keeps the parameters in insertion order.
                parameters = new LinkedHashMap();
                parameters.put("id", selectedId);
                String reportContent = JournalDao.chooseAndRunScript(frame, "sales_1", parameters, printOption);
                dialog = new HtmlViewerDialog(frame, false, selectedId, reportContent, "Print", frame.printDialogs);
            } else {
                dialog = (HtmlViewerDialog) frame.printDialogs.get(selectedId);
            }
            dialog.setVisible(true);
        }
    }

    /**
     * No selection check runs here; the value getSelectedId returns goes to SalesReportDialog as
     * is.
     */
    static void showReports(SalesOrderFrame frame) {
        long orderId = JournalDao.getSelectedId(frame.orderTable);
        new SalesReportDialog(frame, orderId);
    }

    static void printTable(SalesOrderFrame frame) {
        JournalDao.printTable(frame.orderTable, "Sales Order");
    }

    /**
     * Opens a correction dialog for a confirmed or paid order, unless isAccountClosed reports it
     * as closed. A new dialog is built on every call, and no cache map is used.
     */
    static void correctSelectedOrder(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            String stateName = JournalDao.findString("sale_order", "workflow", orderId);
            if (!stateName.equals("confirm") && !stateName.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.isAccountClosed(orderId)) {
                JournalDao.showError(frame, "Selected transaction has been closed");
                return;
            }
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            new SalesCorrectionDialog(frame, orderId, contactId, frame.orderTable);
        }
    }

    static void exportTable(SalesOrderFrame frame) {
        JournalDao.showTableView(frame.orderTable, "Sales Order");
    }

    /**
     * Voids a confirmed or paid order after user confirmation and a required note. The button is
     * disabled only after the state check, so that early return leaves it untouched.
     */
    static void voidSelectedOrder(SalesOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            String stateName = JournalDao.findString("sale_order", "workflow", orderId);
            if (!stateName.equals("confirm") && !stateName.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            frame.voidButton.setEnabled(false);
            String note;
            // askInput runs only when confirmContinue returns 0. A note that is empty after trim
            // ends the action without voiding.
            if (JournalDao.confirmContinue(frame) == 0
                    && !(note = JournalDao.nullToEmpty(JournalDao.askInput(frame, "Note (required): ")).trim()).isEmpty()) {
                int result = JournalDao.voidSalesOrder(orderId, note);
                // voidSalesOrder reports a code. 0 means success and reloads the table; 1 to 4
                // each show a message naming the cause; any other value shows the generic message.
                if (result == 0) {
                    JournalDao.showInformation(frame, "Selected sales order has been voided");
                    frame.search();
                } else if (result == 1) {
                    JournalDao.showInformation(frame, "Cannot void selected sales order (external payment)");
                } else if (result == 2) {
                    JournalDao.showInformation(frame, "Cannot void selected sales order (closed)");
                } else if (result == 3) {
                    JournalDao.showInformation(frame, "Cannot void selected sales order (unknown)");
                } else if (result == 4) {
                    JournalDao.showInformation(frame, "Cannot void selected sales order (error)");
                } else {
                    JournalDao.showInformation(frame, "Cannot void selected sales order");
                }
            }
            frame.voidButton.setEnabled(true);
        }
    }

    private JButton cancelButton;
    private JButton confirmButton;
    /**
     * Every helper reads its selected row from this table, along with cells 1, 5 and 6. The
     * licence gate in openSelectedOrder uses its row count.
     */
    JTable orderTable;
    private JButton correctionButton;
    private JButton deliverButton;
    private JButton exportButton;
    private JButton openButton;
    private JComboBox operatorCombo;
    private JButton paymentButton;
    private JButton printOrderButton;
    private JButton reportsButton;
    private JLabel messageLabel;
    private JButton runButton;
    private JComboBox scriptCombo;
    private JScrollPane tableScroll;
    JButton searchButton;
    private JComboBox searchTypeCombo;
    private JComboBox dateTypeCombo;
    JXDatePicker startDatePicker;
    JXDatePicker endDatePicker;
    JTextField searchField;
    private JButton printButton;
    private JLabel totalLabel;
    JButton voidButton;

}
