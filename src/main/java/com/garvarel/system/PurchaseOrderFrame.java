/*
 * Swing window that searches purchase orders by a date range plus an optional contact, order id or
 * user filter, lists the matches with totals, and runs the order actions on the selected row.
 * search builds one SQL string from the combo box choices, binds its parameters in the same order,
 * and refills the table, the row count label and the confirmed and overall totals. The static
 * action methods take the frame, read the selected row's id and cells, and check that order's
 * workflow value in purchase_order. They then either change the database through JournalDao or
 * open a child dialog cached per order id in one of four maps. The constructor registers the frame
 * under "Purchase Order" in the shared window map, restores sizes and starts a refresh timer;
 * closeFrame and saveFrameState undo these steps.
 */
package com.garvarel.system;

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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The button handlers are static methods that take the frame as a parameter and read its
 * package-private fields, such as orderTable, searchButton, voidButton and the date pickers,
 * directly.
 */
public final class PurchaseOrderFrame extends JFrame {

    /**
     * search compares the selected item text literally with "Contact Name", "Contact ID", "Order
     * ID" and "System User". Renaming an item without changing search leaves the query string
     * null, so search returns without running a query.
     */
    private JComboBox criteriaComboBox;
    /**
     * search passes the selected label through JournalDao.spacesToUnderscores and writes the
     * result straight into the SQL text as a column name. Every item here must therefore
     * correspond to a date column of purchase_order.
     */
    private JComboBox dateFieldComboBox;
    JButton searchButton;
    private JScrollPane tableScrollPane;
    JTable orderTable;
    private JButton openButton;
    private JButton cancelButton;
    /**
     * Shows the row count; updateRowCountLabel rewrites it in the constructor and after every
     * search.
     */
    private JLabel statusLabel;
    JTextField searchTextField;
    /**
     * "DATE" filters on the date range alone and ignores the criteria and the text. "OR" and "AND"
     * are written into the SQL between the criteria test and the date-range test.
     */
    private JComboBox logicComboBox;
    private JButton confirmButton;
    private JButton receiveButton;
    private JButton paymentButton;
    private JButton printOrderButton;
    private JButton invoiceButton;
    /**
     * Filled by updateTotalsLabel with the confirmed total and the grand total from the latest
     * search.
     */
    private JLabel totalLabel;
    private JButton printButton;
    private JButton reportsButton;
    private JButton correctionButton;
    private JButton exportButton;
    /**
     * Passed with runButton to JournalDao.setupScriptControls in the constructor under the
     * "purchase" key.
     */
    private JComboBox scriptComboBox;
    private JButton runButton;
    /**
     * Both pickers start at today. When the search text is empty, search does nothing unless both
     * dates are set.
     */
    JXDatePicker fromDatePicker;
    JXDatePicker toDatePicker;
    JButton voidButton;

    /**
     * Open child forms keyed by order id, each passed to its form's constructor. An id already
     * present reuses that form instead of building a second one. receivingForms holds
     * PurchaseOrderDialog, deliveryForms ReceiveOrderDialog, paymentForms PurchasePaymentDialog and
     * printForms HtmlViewerDialog instances. Keys are boxed Long values, so lookups must use
     * long ids, not int.
     */
    HashMap receivingForms=null;
    HashMap deliveryForms=null;
    HashMap paymentForms=null;
    HashMap printForms=null;
/**
 * Window map supplied by the caller. The constructor stores this frame under "Purchase Order" and
 * closeFrame removes that key. A null map fails at the put in the constructor.
 */
HashMap openWindows=null;
/**
 * Created by startRefreshTimer in the constructor and stopped by saveFrameState. The frame keeps
 * the reference only so it can stop the timer later.
 */
Timer refreshTimer=null;
    /**
     * initComponents must run first, because every component field stays null until it does and
     * each later step reads those fields. The window map must not be null.
     */
    public PurchaseOrderFrame(HashMap windows) {
        initComponents();

        openWindows=windows;
        openWindows.put("Purchase Order",this);

        JournalDao.applyLogoIcon(this);
        
        setTitle("Purchase Order");
        JournalDao.bindEnterToButton(searchTextField, searchButton);
        // Size and column widths are restored under the "Purchase Order" key, the same key that
        // saveFrameState uses to store them.
        JournalDao.restoreFrameSize(this, "Purchase Order");
        JournalDao.restoreColumnWidths(orderTable, "Purchase Order");
        
        JournalDao.setupEditableDatePicker(fromDatePicker);
        JournalDao.setupEditableDatePicker(toDatePicker);

        fromDatePicker.setDate(new Date());
        toDatePicker.setDate(new Date());

        // Columns 3 and 4 are Total and Paid, the two money columns that search fills with
        // formatMoney.
        JournalDao.setMonospaceRightRenderer(orderTable, 3);
        JournalDao.setMonospaceRightRenderer(orderTable, 4);

        JournalDao.updateRowCountLabel(orderTable, statusLabel);
        // Only these seven buttons depend on the table's selection. Print, Export, Reports,
        // Correction and Void are left out, and search passes the same array again after refilling
        // the table.
        JournalDao.setButtonsForTable(orderTable, new JButton[]{openButton, cancelButton, confirmButton, receiveButton, invoiceButton, paymentButton, printOrderButton});
        // The caches are created before the window can receive any clicks, so the action methods
        // can call containsKey without null checks.
        receivingForms = new HashMap();
        deliveryForms = new HashMap();
        paymentForms = new HashMap();
        printForms = new HashMap();
        // The timer is given searchButton, the same button the reload and reselect helpers
        // receive.
        refreshTimer = JournalDao.startRefreshTimer(orderTable, searchButton);
        // Runs after setButtonsForTable, the same order search uses at its end, so privilege
        // settings are applied last.
        applyPermissions();
        JournalDao.setupScriptControls(this, orderTable, scriptComboBox, runButton, "purchase");
    }


    /**
     * Ties each button to privileges from PrivilegeRegistry. receiveButton and printOrderButton
     * take a list of two privileges through setPrivilegeButtonForAll, and every other listed
     * button takes a single privilege. search calls this method again after every refill.
     */
    private void applyPermissions() {
        // receiveButton is checked against both the warehouse and the purchase privilege.
        List perms  = new ArrayList();
        perms.add(PrivilegeRegistry.warehouse);
        perms.add(PrivilegeRegistry.purchase);
        JournalDao.setPrivilegeButtonForAll(perms, receiveButton);
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.purchase, new JButton[]{openButton, cancelButton, confirmButton, invoiceButton, paymentButton});
        JournalDao.setPrivilegeButton(PrivilegeRegistry.report1, reportsButton);
        // printOrderButton is checked against the purchase privilege together with the print
        // module privilege.
        List opt = new ArrayList();
        opt.add(PrivilegeRegistry.purchase);
        opt.add(PrivilegeRegistry.printModule);
        JournalDao.setPrivilegeButtonForAll(opt, printOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.correction, correctionButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.voidGroup, voidButton);
    }
    /**
     * Runs one query built from the current filter controls and replaces the table contents with
     * the matching rows. It also recomputes the status and totals labels and reapplies button
     * states and privileges. It is called directly by cancelOrder and voidOrder after they change
     * data.
     */
    final void search() {

        String criteria = (String) criteriaComboBox.getItemAt(criteriaComboBox.getSelectedIndex());
        String dateField = (String) dateFieldComboBox.getItemAt(dateFieldComboBox.getSelectedIndex());
        // Whitespace-only text counts as empty once it is trimmed.
        String text = JournalDao.nullToEmpty(searchTextField.getText()).trim();
        java.sql.Date from = JournalDao.getPickerDate(fromDatePicker);
        java.sql.Date to = JournalDao.getPickerDate(toDatePicker);
        String logic = (String) logicComboBox.getItemAt(logicComboBox.getSelectedIndex());
        // With no text and a missing date, the method returns before clearing the table, so the
        // previous results stay on screen.
        if (text.isEmpty() && (from == null || to == null)) {
            return;
        } 
 
        // the upper bound is exclusive, so the day after the end date is used
        java.sql.Date ds = JournalDao.nextDay(to);
        String s = null;
        
        // The DATE branch has two placeholders, while the other branches have three, with the
        // criteria value first. The binding chain below must keep that same layout.
        if ("DATE".equals(logic)) {
            s = new StringBuilder().append("select * from purchase_order where (").append(JournalDao.spacesToUnderscores(dateField)).append(">= ? AND ").append(JournalDao.spacesToUnderscores(dateField)).append("  < ?) order by id asc").toString();
        } else {
            // The user's text is bound as a parameter and wrapped in '%' by the database's ||
            // operator. Both sides are upper-cased, so the match is a case-insensitive substring
            // test on the contact name.
            if ("Contact Name".equals(criteria)) {
                s = new StringBuilder().append("select * from purchase_order a left join system_contact b on a.contact_id=b.id  where upper(b.name) like upper('%' || ? || '%') ").append(logic).append(" (a.").append(JournalDao.spacesToUnderscores(dateField)).append(" >= ? AND a.").append(JournalDao.spacesToUnderscores(dateField)).append(" < ?) order by a.id asc").toString();
            } else {
                if ("Contact ID".equals(criteria)) {
                    s = new StringBuilder().append("select * from purchase_order where contact_id=? ").append(logic).append(" (").append(JournalDao.spacesToUnderscores(dateField)).append(">= ? AND ").append(JournalDao.spacesToUnderscores(dateField)).append("  < ?) order by id asc").toString();
                } else {
                    if ("Order ID".equals(criteria)) {
                        s = new StringBuilder().append("select * from purchase_order where id=? ").append(logic).append(" (").append(JournalDao.spacesToUnderscores(dateField)).append(">= ? AND ").append(JournalDao.spacesToUnderscores(dateField)).append("  < ?) order by id asc").toString();
                    } else if ("System User".equals(criteria)) {
                        // The user match is case-insensitive but exact, unlike the substring match
                        // used for contact names.
                        s = new StringBuilder().append("select * from purchase_order where upper(system_user)=upper(?) ").append(logic).append(" (").append(JournalDao.spacesToUnderscores(dateField)).append(">= ? AND ").append(JournalDao.spacesToUnderscores(dateField)).append("  < ?) order by id asc").toString();
                    }
                }
            }
        }
        // Only reached when criteria matches none of the four literals, for example if the combo
        // box items are renamed.
        if (s == null) {
            return;
        }
        // The button is disabled while the query runs. Both catch blocks fall through rather than
        // return, so the steps after the try re-enable it even after an SQL error.
        searchButton.setEnabled(false);
        JournalDao.clearTable(orderTable);
        // grandTotal sums every row that is displayed. confirmedTotal sums only the displayed rows
        // whose workflow is "confirm", ignoring case.
        BigDecimal grandTotal = BigDecimal.ZERO;
        BigDecimal confirmedTotal = BigDecimal.ZERO;
        
        // try-with-resources closes the statement and, inside it, the result set, whether the
        // query succeeds or throws.
        try (PreparedStatement ps = JournalDao.prepareStatement(s)) {
            // Each branch must mirror the SQL branch above it. A new criteria needs both a query
            // and a binding here, or the statement runs with unbound placeholders.
            if ("DATE".equals(logic)) {
                ps.setDate(1, from);
                ps.setDate(2, ds);
            } else if ("Contact Name".equals(criteria)) {
                ps.setString(1, text);
                ps.setDate(2, from);
                ps.setDate(3, ds);
            } else if ("Contact ID".equals(criteria)) {
                // Contact ID and Order ID text is converted with JournalDao.parseLong before being
                // bound as a long.
                ps.setLong(1, JournalDao.parseLong(text));
                ps.setDate(2, from);
                ps.setDate(3, ds);
            } else if ("Order ID".equals(criteria)) {
                ps.setLong(1, JournalDao.parseLong(text));
                ps.setDate(2, from);
                ps.setDate(3, ds);
            } else if ("System User".equals(criteria)) {
                ps.setString(1, text);
                ps.setDate(2, from);
                ps.setDate(3, ds);
            }
            try (ResultSet rs = ps.executeQuery()) {
                DefaultTableModel m = (DefaultTableModel) orderTable.getModel();
                while (rs.next()) {
                    // A null total is treated as zero so the BigDecimal additions below never see
                    // null.
                    BigDecimal t = JournalDao.nullToZero(rs.getBigDecimal("total"));
                    String wf = JournalDao.nullToEmpty(rs.getString("workflow"));
                    // Rows for which JournalDao.hasPurchaseOrder returns true are skipped
                    // entirely. They are not shown and are not added to either total.
                    if (!JournalDao.hasPurchaseOrder(rs.getLong("id"))) {
                        // The order of values must match the column order Contact ID, Contact,
                        // Total, Paid, Note, State, Date, User after ID. The action methods read
                        // cells 1 and 5 by index.
                        Vector row = new Vector();
                        row.add(rs.getLong("id"));
                        row.add(rs.getLong("contact_id"));
                        // Each displayed row makes further JournalDao calls for the contact name,
                        // the invoice id and the amount paid, on top of the main query.
                        row.add(JournalDao.contactName(rs.getLong("contact_id")));
                        row.add(JournalDao.formatMoney(t, true));
                        
                        // The Paid column comes from the order's purchase invoice, so an order
                        // without an invoice shows whatever getPurchaseInvoicePaid returns for the
                        // id that findPurchaseInvoiceId gives back.
                        long piid = JournalDao.findPurchaseInvoiceId(rs.getLong("id"));                                
                        BigDecimal paid = JournalDao.getPurchaseInvoicePaid(piid);
                        row.add(JournalDao.formatMoney(paid, true));
                        
                        row.add(rs.getString("note"));
                        row.add(JournalDao.lookupWorkflowName(wf));
                        row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                        row.add(rs.getString("system_user"));
                        m.addRow(row);
                        // Example: displayed rows totalling 100 with workflow "confirm", 50 with
                        // an empty workflow and 25 with "paid" give confirmedTotal 100 and
                        // grandTotal 175.
                        if (wf.equalsIgnoreCase("confirm")) {
                            confirmedTotal = confirmedTotal.add(t);
                        }
                        grandTotal = grandTotal.add(t);
                    }
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }

        // These labels are refreshed even when a query failed, so the count and totals always
        // match what the table shows.
        JournalDao.updateRowCountLabel(orderTable, statusLabel);
        JournalDao.updateTotalsLabel(totalLabel, confirmedTotal, grandTotal);
        JournalDao.setButtonsForTable(orderTable, new JButton[]{openButton, cancelButton, confirmButton, receiveButton, invoiceButton, paymentButton, printOrderButton});
        searchButton.setEnabled(true);
        orderTable.requestFocusInWindow();
        applyPermissions();
    }
    /**
     * Builds the components, attaches one listener object per button, sets the table model and
     * lays everything out with GroupLayout. Sizes and positions are fixed here, and the
     * constructor later restores the saved size.
     */
    private void initComponents() {

        criteriaComboBox = new javax.swing.JComboBox<>();
        dateFieldComboBox = new javax.swing.JComboBox<>();
        fromDatePicker = new org.jdesktop.swingx.JXDatePicker();
        searchButton = new javax.swing.JButton();
        tableScrollPane = new javax.swing.JScrollPane();
        orderTable = new javax.swing.JTable();
        openButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();
        searchTextField = new javax.swing.JTextField();
        logicComboBox = new javax.swing.JComboBox<>();
        toDatePicker = new org.jdesktop.swingx.JXDatePicker();
        confirmButton = new javax.swing.JButton();
        receiveButton = new javax.swing.JButton();
        paymentButton = new javax.swing.JButton();
        printOrderButton = new javax.swing.JButton();
        invoiceButton = new javax.swing.JButton();
        totalLabel = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        reportsButton = new javax.swing.JButton();
        correctionButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        scriptComboBox = new javax.swing.JComboBox<>();
        runButton = new javax.swing.JButton();
        voidButton = new javax.swing.JButton();

        // The window system does not hide or dispose the frame. closeFrame disposes it only after
        // the close confirmation returns 0.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The minimum is slightly smaller than the initial 990 by 530 set at the end of this
        // method.
        setMinimumSize(new java.awt.Dimension(980, 500));
        addWindowListener(new PurchaseOrderWindowListener(this)
        );

        // These strings must stay identical to the literals that search compares against.
        criteriaComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Contact Name", "Contact ID", "Order ID", "System User" }));

        // Each label becomes a purchase_order column name in search through spacesToUnderscores.
        dateFieldComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Created Date", "Order Date" }));

        fromDatePicker.addActionListener(new PurchaseOrderFromDateListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search"); // NOI18N
        searchButton.addActionListener(new PurchaseOrderSearchListener(this)
        );

        // Helpers read cells by index: 1 is Contact ID, 5 is Note and 6 is State, and 3 and 4 get
        // the monospace right renderer. Changing the column order means updating those indices.
        orderTable.setModel(new OrderTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Contact ID", "Contact", "Total", "Paid", "Note", "State", "Date", "User"
            }
        ));
        // Single selection matches the action methods, which all act on one selected row.
        orderTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // With reordering turned off, view column indices stay equal to model indices, which the
        // index-based cell reads depend on.
        orderTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(orderTable);

        openButton.setMnemonic('N');
        openButton.setText("Open");
        openButton.addActionListener(new PurchaseOrderOpenListener(this)
        );

        cancelButton.setMnemonic('c');
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new PurchaseOrderCancelListener(this)
        );

        statusLabel.setText(" ");

        searchTextField.setName("text"); // NOI18N

        // "DATE" is tested by name in search. "OR" and "AND" are inserted as-is into the WHERE
        // clause.
        logicComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "DATE", "OR", "AND" }));

        confirmButton.setMnemonic('F');
        confirmButton.setText("Confirm");
        confirmButton.addActionListener(new PurchaseOrderConfirmListener(this)
        );

        receiveButton.setMnemonic('E');
        receiveButton.setText("Receive");
        receiveButton.addActionListener(new PurchaseOrderReceiveListener(this)
        );

        paymentButton.setMnemonic('Y');
        paymentButton.setText("Payment");
        paymentButton.addActionListener(new PurchaseOrderPaymentListener(this)
        );

        printOrderButton.setMnemonic('P');
        printOrderButton.setText("Print Order");
        printOrderButton.addActionListener(new PurchaseOrderPrintOrderListener(this)
        );

        invoiceButton.setMnemonic('I');
        invoiceButton.setText("Invoice");
        invoiceButton.addActionListener(new PurchaseOrderInvoiceListener(this)
        );

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | java.awt.Font.BOLD));
        totalLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        totalLabel.setText(" ");

        printButton.setText("Print");
        printButton.addActionListener(new PurchaseOrderPrintListener(this)
        );

        reportsButton.setMnemonic('T');
        reportsButton.setText("Reports");
        reportsButton.addActionListener(new PurchaseOrderReportsListener(this)
        );

        correctionButton.setText("Correction");
        correctionButton.addActionListener(new PurchaseOrderCorrectionListener(this)
        );

        exportButton.setText("Export");
        exportButton.addActionListener(new PurchaseOrderExportListener(this)
        );

        scriptComboBox.setName("script"); // NOI18N

        runButton.setMnemonic('R');
        runButton.setText("Run");
        // The Run button gets a NoOpActionListener here; scriptComboBox and runButton are then
        // passed to JournalDao.setupScriptControls in the constructor.
        runButton.addActionListener(new NoOpActionListener());

        voidButton.setMnemonic('V');
        voidButton.setText("Void");
        voidButton.addActionListener(new PurchaseOrderVoidListener(this)
        );

        // Horizontally, a 24-pixel margin surrounds stacked rows. The rows are the search bar, the
        // table, the status and total line with Export and Print, the action buttons with
        // Correction and Reports pushed right, Void, and the script row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(voidButton)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(scriptComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(runButton, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(tableScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(criteriaComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 138, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(searchTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(logicComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(dateFieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(fromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 166, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(toDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, 166, Short.MAX_VALUE)
                                .addGap(33, 33, 33)
                                .addComponent(searchButton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(openButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cancelButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(confirmButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(receiveButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(invoiceButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(paymentButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(printOrderButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(correctionButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(reportsButton))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(statusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(totalLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(exportButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(printButton)))
                        .addGap(24, 24, 24))))
        );
        // Vertically, each row of controls is baseline-aligned. The table is the only part that
        // grows, from a preferred height of 263.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(criteriaComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dateFieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(fromDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchButton)
                    .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(logicComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(toDatePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusLabel)
                    .addComponent(totalLabel)
                    .addComponent(printButton)
                    .addComponent(exportButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(openButton)
                    .addComponent(cancelButton)
                    .addComponent(confirmButton)
                    .addComponent(receiveButton)
                    .addComponent(paymentButton)
                    .addComponent(printOrderButton)
                    .addComponent(invoiceButton)
                    .addComponent(reportsButton)
                    .addComponent(correctionButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(voidButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(scriptComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(runButton))
                .addGap(24, 24, 24))
        );

        // setLocationRelativeTo(null) centers the frame on the screen.
        setSize(new java.awt.Dimension(990, 530));
        setLocationRelativeTo(null);
    }

    /**
     * Moves keyboard focus to the search text field.
     */
    static void focusSearchField(PurchaseOrderFrame frame) {
        frame.searchTextField.requestFocusInWindow();
    }

    /**
     * confirmCloseModule must return 0 before the frame is removed from the shared map under the
     * key the constructor used and then disposed. Any other answer leaves the window open and
     * registered.
     */
    static void closeFrame(PurchaseOrderFrame frame) {
        if (JournalDao.confirmCloseModule(frame) == 0) {
            frame.openWindows.remove("Purchase Order");
            frame.dispose();
        }
    }

    /**
     * Stops the refresh timer, then stores the window size and column widths under "Purchase
     * Order", the key the constructor restores from.
     */
    static void saveFrameState(PurchaseOrderFrame frame) {
        JournalDao.stopTimer(frame.refreshTimer);
        JournalDao.saveWindowSize("Purchase Order", frame.getSize());
        JournalDao.saveColumnWidths("Purchase Order", frame.orderTable);
    }

    /**
     * Passes the table and the search button to JournalDao.refreshIfAutomatic.
     */
    static void reloadOrders(PurchaseOrderFrame frame) {
        JournalDao.refreshIfAutomatic(frame.orderTable, frame.searchButton);
    }

    /**
     * Copies the from date into the to date. Because search adds one day to the end date, the
     * result is a one-day range: choosing day D gives the query D <= date < D+1.
     */
    static void syncToDate(PurchaseOrderFrame frame) {
        frame.toDatePicker.setDate(frame.fromDatePicker.getDate());
    }

    /**
     * Shows the editor for the selected order, reusing a cached PurchaseOrderDialog for the same
     * id. Nothing happens when no row is selected.
     */
    static void openOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            // without a license code, orders can only be opened while the table holds at most 10 rows
            if (JournalDao.getLicensee().isEmpty() && frame.orderTable.getRowCount() > 10) {
                JournalDao.showInformation(frame, JournalDao.getRegistrationMessage());
                return;
            }
            // The selected order must pass JournalDao.isCurrentUserOrAdmin, the same check
            // cancelOrder and confirmOrder make.
            if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            // The id comes from the selection, while Contact ID and Note are read from cells 1 and
            // 5 of the table.
            long id = JournalDao.getSelectedId(frame.orderTable);
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            String note = JournalDao.cellText(frame.orderTable, 5);
            PurchaseOrderDialog editor;
            // A new dialog receives the receivingForms map, the table and the search button. A
            // cached one is shown again as it is.
            if (!frame.receivingForms.containsKey(id)) {
                editor = new PurchaseOrderDialog(frame, id, contactId, note, frame.receivingForms, frame.orderTable, frame.searchButton);
            } else {
                editor = (PurchaseOrderDialog) frame.receivingForms.get(id);
            }
            editor.setVisible(true);
        }
    }

    /**
     * Deletes an unconfirmed order together with its lines in one transaction, then reruns the
     * search and reselects the same row index.
     */
    static void cancelOrder(PurchaseOrderFrame frame) {
        int selectedRow = frame.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            long id = JournalDao.getSelectedId(frame.orderTable);
            // Only orders whose workflow is the empty string can be cancelled. Any stored value,
            // such as "confirm" or "paid", blocks it.
            if (!JournalDao.findString("purchase_order", "workflow", id).equals("")) {
                JournalDao.showError(frame, "This order has been confirmed or has been paid");
                return;
            }
            // Both this and confirmContinue in the other methods proceed only when the dialog
            // returns 0.
            if (JournalDao.confirmContinue(frame) == 0) {
                // Auto-commit is turned off so the line deletion and the order deletion are
                // committed or rolled back together.
                JournalDao.setAutoCommit(false);
                // The lines are deleted before the order row itself.
                String sql = "delete from purchase_order_line where order_id=?";
                try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
                    ps.setLong(1, id);
                    // executeUpdate never returns a negative count, so this test also passes for
                    // an order with zero lines and the order is still deleted.
                    if (ps.executeUpdate() >= 0) {
                        // An empty returned string means success. Any other text triggers a
                        // rollback that also restores the deleted lines, and the text is shown to
                        // the user.
                        String error = JournalDao.deleteOrDeactivate("purchase_order", id, true);
                        if (!error.isEmpty()) {
                            JournalDao.rollbackTransaction();
                            JournalDao.showError(frame, error);
                        } else {
                            JournalDao.commitTransaction();
                            // After the refill, the same row index is selected. Because the
                            // deleted order no longer appears, that index can point to a different
                            // order or past the end of the table.
                            frame.search();
                            JournalDao.selectRowAndClick(frame.orderTable, selectedRow, frame.searchButton);
                        }
                    }
                } catch (SQLException ex) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(frame, JournalDao.getSqlErrorMessage(ex));
                }
            }
        }
    }

    /**
     * Marks an unconfirmed order that has at least one line as "confirm", then updates the State
     * cell in place instead of rerunning the search.
     */
    static void confirmOrder(PurchaseOrderFrame frame) {
        int selectedRow = frame.orderTable.getSelectedRow();
        if (selectedRow >= 0) {
            if (!JournalDao.isCurrentUserOrAdmin(frame.orderTable)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            long id = JournalDao.getSelectedId(frame.orderTable);
            if (!JournalDao.findString("purchase_order", "workflow", id).equals("")) {
                JournalDao.showError(frame, "This order has been confirmed or has been paid");
                return;
            }
            // findPurchaseOrderLineId returning zero or less is treated as "no lines".
            // receiveOrder, payOrder, printOrder and createInvoice use the same test.
            if (JournalDao.findPurchaseOrderLineId(id) <= 0) {
                JournalDao.showError(frame, "Cannot confirm empty order");
                return;
            }
            if (JournalDao.confirmContinue(frame) == 0) {
                String sql = "update purchase_order set workflow=? where id=?";
                try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
                    ps.setString(1, "confirm");
                    ps.setLong(2, id);
                    // Nothing is committed or shown when no row was updated, for example if the
                    // order no longer exists.
                    if (ps.executeUpdate() > 0) {
                        JournalDao.commitTransaction();
                        // Column 6 is State. The totals label is not recomputed here, so it keeps
                        // the values from the last search until the next one.
                        JournalDao.updateCell(frame.orderTable, selectedRow, 6, "Confirmed");
                        JournalDao.selectRowAndClick(frame.orderTable, selectedRow, frame.searchButton);
                        JournalDao.showInformation(frame, "Order has been confirmed");
                    }
                } catch (SQLException ex) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(frame, JournalDao.getSqlErrorMessage(ex));
                }
            }
        }
    }

    /**
     * Opens the receiving dialog for a confirmed or paid order that has lines. Unlike open, cancel
     * and confirm, it makes no user check.
     */
    static void receiveOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            String workflow = JournalDao.findString("purchase_order", "workflow", id);
            // The workflow is compared case-sensitively here, while search counts confirmed rows
            // with equalsIgnoreCase.
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findPurchaseOrderLineId(id) <= 0) {
                JournalDao.showError(frame, "Cannot deliver empty order");
                return;
            }
            // orderId reads the same selection as id above, so the two are equal.
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            String note = JournalDao.cellText(frame.orderTable, 5);
            ReceiveOrderDialog form;
            // Dialogs are cached in deliveryForms under the order id, separately from the editors
            // in receivingForms.
            if (!frame.deliveryForms.containsKey(orderId)) {
                form = new ReceiveOrderDialog(frame, orderId, contactId, note, frame.deliveryForms);
            } else {
                form = (ReceiveOrderDialog) frame.deliveryForms.get(orderId);
            }
            form.setVisible(true);
        }
    }

    /**
     * Opens the payment dialog for a confirmed or paid order that has lines and an existing
     * purchase invoice.
     */
    static void payOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            String workflow = JournalDao.findString("purchase_order", "workflow", id);
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findPurchaseOrderLineId(id) <= 0) {
                JournalDao.showError(frame, "Cannot register payment for empty order");
                return;
            }
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            String note = JournalDao.cellText(frame.orderTable, 5);
            // findPurchaseInvoiceId returning less than 1 means no invoice. An invoice must first
            // be created through createInvoice.
            long invoiceId = JournalDao.findPurchaseInvoiceId(orderId);
            if (invoiceId < 1L) {
                JournalDao.showError(frame, "Invoice has not been created");
                return;
            }
            PurchasePaymentDialog form;
            // The invoice id is fixed when the dialog is built. A cached dialog keeps the id it
            // was created with.
            if (!frame.paymentForms.containsKey(orderId)) {
                form = new PurchasePaymentDialog(frame, orderId, contactId, note, frame.paymentForms, invoiceId, frame.orderTable);
            } else {
                form = (PurchasePaymentDialog) frame.paymentForms.get(orderId);
            }
            form.setVisible(true);
        }
    }

    /**
     * Shows the printable order for a confirmed or paid order with lines, caching the viewer per
     * order id in printForms.
     */
    static void printOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            String workflow = JournalDao.findString("purchase_order", "workflow", id);
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.findPurchaseOrderLineId(id) <= 0) {
                JournalDao.showError(frame, "Cannot print empty order");
                return;
            }
            long orderId = JournalDao.getSelectedId(frame.orderTable);
            // This call runs before the cache check, so it runs on every click, even when an
            // existing preview is reused.
            String printOption = JournalDao.getPurchaseOrderHtml(frame, orderId);
            HtmlViewerDialog preview;
            if (!frame.printForms.containsKey(orderId)) {
                // The script named "purchase_1" receives a single "id" parameter, and its returned
                // text becomes the content of the new viewer.
                LinkedHashMap params = new LinkedHashMap();
                params.put("id", orderId);
                String report = JournalDao.chooseAndRunScript(frame, "purchase_1", params, printOption);
                preview = new HtmlViewerDialog(frame, false, orderId, report, "Print", frame.printForms);
            } else {
                preview = (HtmlViewerDialog) frame.printForms.get(orderId);
            }
            preview.setVisible(true);
        }
    }

    /**
     * Records a purchase invoice for a confirmed order that has lines and no invoice yet. It asks
     * for confirmation, an invoice number and a due date before inserting.
     */
    static void createInvoice(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            // Any non-empty workflow value is accepted here, not only "confirm" or "paid" as in
            // the other actions.
            if (JournalDao.findString("purchase_order", "workflow", id).equals("")) {
                JournalDao.showError(frame, "This order has not been confirmed");
                return;
            }
            if (JournalDao.findPurchaseOrderLineId(id) <= 0) {
                JournalDao.showError(frame, "Cannot create invoice for empty order");
                return;
            }
            String question = "Are you sure you want to continue this action?";
            // With no delivery orders counted for this order, a stronger confirmation question is
            // used, but the action is still allowed.
            if (JournalDao.countPurchaseDeliveryOrders(id) <= 0) {
                question = "No incoming shipment has been found for this order. Are you sure you want to continue?";
            }
            // An existing invoice stops the action before any dialog is shown.
            if (JournalDao.findPurchaseInvoiceId(id) > 0L) {
                JournalDao.showError(frame, "Invoice already exists");
                return;
            }
            String reference;
            // Thanks to short-circuit evaluation, the invoice number is requested only after the
            // confirmation returns 0. An empty or whitespace-only number ends the action without
            // saving.
            if (JournalDao.confirmAction(frame, question) == 0 && !(reference = JournalDao.askInput(frame, "Invoice Number").trim()).isEmpty()) {
                // A new picker defaulting to today is embedded in a confirm dialog. Only OK
                // proceeds to the insert.
                JXDatePicker picker = new JXDatePicker();
                picker.setDate(new Date());
                JournalDao.setupDatePicker(picker, false);
                if (JOptionPane.showConfirmDialog(frame, picker, "Invoice Due Date", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                    java.sql.Date dueDate = JournalDao.getPickerDate(picker);
                    // Auto-commit is turned off so the insert is committed explicitly, or rolled
                    // back on an SQL error.
                    JournalDao.setAutoCommit(false);
                    // The new invoice starts with workflow "confirm" and stores the trimmed
                    // invoice number as its reference.
                    String sql = "insert into purchase_invoice(order_id, workflow, due_date, reference) values(?, ?, ?, ?)";
                    try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
                        ps.setLong(1, id);
                        ps.setString(2, "confirm");
                        ps.setDate(3, dueDate);
                        ps.setString(4, reference);
                        if (ps.executeUpdate() > 0) {
                            JournalDao.commitTransaction();
                            JournalDao.showInformation(frame, "Data saved successfully");
                        }
                    } catch (SQLException ex) {
                        JournalDao.rollbackTransaction();
                        JournalDao.showError(frame, JournalDao.getSqlErrorMessage(ex));
                    }
                }
            }
        }
    }

    /**
     * Hands the table to JournalDao.printTable with the "Purchase Order" title.
     */
    static void printTable(PurchaseOrderFrame frame) {
        JournalDao.printTable(frame.orderTable, "Purchase Order");
    }

    /**
     * Opens a PurchaseReportDialog with the selected id, without the row-selection check the other
     * actions make.
     */
    static void openReports(PurchaseOrderFrame frame) {
        long id = JournalDao.getSelectedId(frame.orderTable);
        new PurchaseReportDialog(frame, id);
    }

    /**
     * Opens the correction dialog for a confirmed or paid order. It is refused when
     * JournalDao.isAccountClosed reports the transaction as closed.
     */
    static void correctOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            String workflow = JournalDao.findString("purchase_order", "workflow", id);
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            if (JournalDao.isAccountClosed(id)) {
                JournalDao.showError(frame, "Selected transaction has been closed");
                return;
            }
            // Cell 1 supplies the contact id that is passed to the dialog together with the order
            // id and the table.
            long contactId = JournalDao.getLongCell(frame.orderTable, 1);
            new PurchaseCorrectionDialog(frame, id, contactId, frame.orderTable);
        }
    }

    /**
     * Passes the table and the "Purchase Order" title to JournalDao.showTableView.
     */
    static void exportTable(PurchaseOrderFrame frame) {
        JournalDao.showTableView(frame.orderTable, "Purchase Order");
    }

    /**
     * Voids a confirmed or paid order after confirmation and a required note. When product costs
     * exist for the order's deliveries, it first lets the user adjust them in CostPriceDialog.
     */
    static void voidOrder(PurchaseOrderFrame frame) {
        if (frame.orderTable.getSelectedRow() >= 0) {
            long id = JournalDao.getSelectedId(frame.orderTable);
            String workflow = JournalDao.findString("purchase_order", "workflow", id);
            if (!workflow.equals("confirm") && !workflow.equals("paid")) {
                JournalDao.showError(frame, "This order has not been confirmed or has not been paid");
                return;
            }
            // The Void button stays disabled while the dialogs and the void run. It is re-enabled
            // at the end whether the void succeeded, failed or was cancelled.
            frame.voidButton.setEnabled(false);
            String note;
            // The note must be non-empty after trimming, otherwise nothing is voided. Thanks to
            // short-circuit evaluation, the note is requested only after confirmContinue returns
            // 0.
            if (JournalDao.confirmContinue(frame) == 0 && !(note = JournalDao.nullToEmpty(JournalDao.askInput(frame, "Note (required): ")).trim()).isEmpty()) {
                // With no costs found, an empty map is passed to voidPurchaseOrder instead of
                // opening CostPriceDialog.
                LinkedHashMap payments = JournalDao.getDeliveryProductCosts(id);
                LinkedHashMap selection = new LinkedHashMap();
                if (payments.size() > 0) {
                    selection = new CostPriceDialog(payments).getUpdatedPrices();
                }
                // Result 0 means success and is the only outcome that reruns the search. Results 1
                // to 4 each get their own message, and any other value gets a generic one.
                int result = JournalDao.voidPurchaseOrder(id, note, selection);
                if (result == 0) {
                    JournalDao.showInformation(frame, "Selected purchase order has been voided");
                    frame.search();
                } else if (result == 1) {
                    JournalDao.showInformation(frame, "Cannot void selected purchase order (external payment)");
                } else if (result == 2) {
                    JournalDao.showInformation(frame, "Cannot void selected purchase order (closed)");
                } else if (result == 3) {
                    JournalDao.showInformation(frame, "Cannot void selected purchase order (unknown)");
                } else if (result == 4) {
                    JournalDao.showInformation(frame, "Cannot void selected purchase order (error)");
                } else {
                    JournalDao.showInformation(frame, "Cannot void selected purchase order");
                }
            }
            // Sits outside the confirmation branch, so it also runs when the user cancels or
            // leaves the note empty.
            frame.voidButton.setEnabled(true);
        }
    }
}
