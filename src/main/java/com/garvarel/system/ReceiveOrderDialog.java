/*
 * Shows a non-modal dialog for receiving goods against one purchase order and writes the receipt
 * to the database. The constructor loads each order line into lineTable with its ordered, received
 * and proposed quantities. updateLine copies the spinner, batch and expiry values into the
 * selected row. saveReceipt turns rows with a positive To Receive into a delivery order, lines,
 * stock rows, cost records and a journal entry in one transaction. Column indexes 0 to 8 of
 * lineTable are the state all methods share. The dialog registers in the caller's openDialogs map
 * and leaves it on confirmed close or successful save.
 */
package com.garvarel.system;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public final class ReceiveOrderDialog extends javax.swing.JDialog {

    /**
     * Database id of the purchase order, used in every query and as this dialog's key in
     * openDialogs; stays -1 until the constructor assigns it.
     */
    long orderId = -1;
    /**
     * Order number shown through idLabel and passed on to DeliveryOrderDialog; it is kept separate
     * from orderId.
     */
    long displayId = -1;
    String note = "";
    /**
     * Map owned by the caller and keyed by order id as a boxed Long; the constructor adds this
     * dialog, and closeWindow or a successful save removes it.
     */
    java.util.HashMap openDialogs = null;

    /**
     * Builds the components, registers the dialog, fills the labels and line table, wires the
     * listeners and then shows the dialog itself, so callers only construct it. Passing false to
     * super makes it non-modal, so the setVisible call at the end returns at once.
     */
    public ReceiveOrderDialog(PurchaseOrderFrame ownerFrame, long orderDatabaseId, long displayOrderId, String orderNote, java.util.HashMap dialogMap) {
        super(ownerFrame, false);

        // Must run first, since every later step touches components that initComponents creates.
        initComponents();
        orderId = orderDatabaseId;
        displayId = displayOrderId;
        note = orderNote;
        openDialogs = dialogMap;
        // The long is autoboxed to Long here, which is why removal elsewhere uses
        // Long.valueOf(orderId); an Integer key would not match it.
        openDialogs.put(orderDatabaseId, this);

        // The user combo is filled, preset to getUserName() and then disabled, so the receipt is
        // recorded under that name and the user cannot pick another.
        JournalDao.fillComboDistinct(systemUserCombo, "system_contact", "system_user");
        JournalDao.selectComboText(systemUserCombo, JournalDao.getUserName());
        systemUserCombo.setEnabled(false);

        JournalDao.bindEscapeToClose(this);
        // Right-aligned monospace rendering for the four numeric columns: Quantity, Received,
        // Proposed and To Receive.
        JournalDao.setMonospaceRightRenderer(lineTable, 3);
        JournalDao.setMonospaceRightRenderer(lineTable, 4);
        JournalDao.setMonospaceRightRenderer(lineTable, 5);
        JournalDao.setMonospaceRightRenderer(lineTable, 6);

        setTitle("Receive");
        idLabel.setText(JournalDao.contactLabel(displayOrderId));
        orderIdLabel.setText(String.valueOf(orderDatabaseId));
        noteLabel.setText(orderNote);
        // The same note goes into both labels; noteLabel may be overwritten by the workflow name
        // below.
        noteValueLabel.setText(orderNote);
        JournalDao.setupEditableDatePicker(expiredDatePicker);

        // Runs before the listeners are attached and before the Save check, because that check
        // reads the rows it adds.
        loadLines();

        String workflow = JournalDao.findString("purchase_order", "workflow", orderDatabaseId);
        // A non-empty workflow value replaces the header note with the workflow's display name in
        // bold; an empty value keeps the order note.
        if (!workflow.equals("")) {
            noteLabel.setText(JournalDao.lookupWorkflowName(workflow));
            JournalDao.makeLabelBold(noteLabel);
        }

        quantitySpinner.addChangeListener(new QuantityChangeListener(this));
        // Update starts disabled; LineSelectionListener enables it once a row is selected while
        // Save is enabled.
        updateButton.setEnabled(false);
        lineTable.getSelectionModel().addListSelectionListener(new LineSelectionListener(this));

        int totalProposed = JournalDao.sumQuantityColumn(lineTable);
        // Save starts enabled only if sumQuantityColumn gives more than 0. All Incoming Shipments
        // starts enabled only if countPurchaseDeliveryOrders returns more than 0.
        saveButton.setEnabled(totalProposed > 0);
        allIncomingButton.setEnabled(JournalDao.countPurchaseDeliveryOrders(orderDatabaseId) > 0);

        // Called last so the dialog appears fully populated; focus then moves to the table for
        // keyboard use.
        setVisible(true);
        lineTable.requestFocusInWindow();
    }

    /**
     * Reloads lineTable from the order's lines, one row per line in ascending line id. Each row
     * holds the line id, product id, name, ordered quantity and received quantity. It then holds
     * the remaining quantity twice: once as Proposed and once as the starting To Receive.
     */
    private void loadLines() {
        // Clearing first stops a reload from appending duplicate rows.
        JournalDao.clearTable(lineTable);
        javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) lineTable.getModel();
        // The left join keeps lines whose product row is missing; their name cell is then null.
        String sql = "select a.id, a.product_id, b.name, a.quantity"
                + " from purchase_order_line a left join product_product b on a.product_id=b.id"
                + " where a.order_id=? order by a.id asc ";
        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            pstmt.setLong(1, orderId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    java.util.Vector row = new java.util.Vector();
                    long lineId = rs.getLong("id");
                    row.add(lineId);
                    long productId = rs.getLong("product_id");
                    row.add(productId);
                    row.add(rs.getString("name"));
                    int orderedQty = rs.getInt("quantity");
                    row.add(orderedQty);
                    // Received comes from getPurchaseDeliveredQuantity for this line id and
                    // product id.
                    int receivedQty = JournalDao.getPurchaseDeliveredQuantity(lineId, productId);
                    row.add(receivedQty);
                    // Example: ordered 10 and received 4 gives proposed 6, and To Receive also
                    // starts at 6, so an untouched save receives everything outstanding.
                    int proposedQty = orderedQty - receivedQty;
                    row.add(proposedQty);
                    // Only seven values are added; DefaultTableModel pads the row to the column
                    // count with null, so Batch and Expired start as null.
                    row.add(proposedQty);
                    model.addRow(row);
                }
            } catch (SQLException ex) {
                // Failures while querying or reading rows are reported here; the outer catch
                // covers preparing the statement and binding the id. In both cases the rows
                // already read stay in the table.
                JournalDao.showError(ReceiveOrderDialog.this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(ReceiveOrderDialog.this, JournalDao.getSqlErrorMessage(ex));
        }
        // Set even after an error, so the count matches the rows actually shown.
        itemCountLabel.setText("Item: " + lineTable.getRowCount());
    }

    // Called by the window listener when the dialog is being closed
    static void closeWindow(ReceiveOrderDialog dialog) {
        // Only a return value of 0 closes the dialog; any other answer leaves it open and still
        // registered in openDialogs.
        if (JournalDao.confirmCloseDialog(dialog) == 0) {
            // Unregistering before dispose keeps the map from holding a disposed dialog under this
            // order id.
            dialog.openDialogs.remove(Long.valueOf(dialog.orderId));
            dialog.dispose();
        }
    }

    // Applies the spinner quantity, batch and expiry date to the selected line
    static void updateLine(ReceiveOrderDialog dialog) {
        // Acts only on a selected row; with no row selected the call does nothing.
        int selectedRow = dialog.lineTable.getSelectedRow();
        if (selectedRow >= 0) {
            int orderedQty = JournalDao.getIntCell(dialog.lineTable, 3);
            int receivedQty = JournalDao.getIntCell(dialog.lineTable, 4);
            int proposedQty = JournalDao.getIntCell(dialog.lineTable, 5);
            int toReceive = JournalDao.parseInt(dialog.quantitySpinner.getValue().toString());
            // The spinner value is accepted only if it lies between 0 and Proposed and the line is
            // not already fully received. Example with ordered 10, received 4, proposed 6: a value
            // of 3 is written and 7 is ignored. A line with received 10 ignores any value.
            if (toReceive >= 0 && toReceive <= proposedQty && receivedQty != orderedQty) {
                DefaultTableModel model = (DefaultTableModel) dialog.lineTable.getModel();
                model.setValueAt(toReceive, selectedRow, 6);
                // Batch and Expired are blanked first, so a line set to 0 keeps no leftover batch
                // or date.
                model.setValueAt("", selectedRow, 7);
                model.setValueAt("", selectedRow, 8);
                // Only a positive quantity takes its batch and expiry from the fields. saveReceipt
                // casts column 8 to Date only for rows with quantity above 0, so the empty string
                // left here for zero rows is never cast.
                if (toReceive > 0) {
                    model.setValueAt(JournalDao.nullToEmpty(dialog.batchField.getText()).trim(), selectedRow, 7);
                    model.setValueAt(JournalDao.getPickerDate(dialog.expiredDatePicker), selectedRow, 8);
                }
            }
        }
    }

    /**
     * Saves the receipt in one transaction: first a delivery order header, then a delivery line,
     * warehouse stock row and product cost record for each row with To Receive above 0, and last a
     * journal entry for the total cost. Any SQLException rolls everything back, shows the error,
     * re-enables Save and leaves the dialog open. On success the method refreshes product cost
     * prices, warns about low list prices, unregisters the dialog and closes it.
     */
    static void saveReceipt(ReceiveOrderDialog dialog) {
        // With sumQuantityColumn at 0 or less, nothing is written and setAutoCommit(false) is
        // never reached.
        if (JournalDao.sumQuantityColumn(dialog.lineTable) <= 0) {
            JournalDao.showError(dialog, "Nothing to receive");
            return;
        }
        // Disabling Save blocks a second submission while this runs and, through the two
        // listeners, keeps Update disabled; each catch below turns Save back on.
        dialog.saveButton.setEnabled(false);
        String incomingNote = JournalDao.nullToEmpty(dialog.incomingNoteField.getText()).trim();
        BigDecimal totalCost = BigDecimal.ZERO;
        // Both account ids are looked up before the transaction starts and are passed to
        // postEntry1011 at the end.
        long inventoryAccount = JournalDao.getCategory2Account("INVENTORY");
        long payableAccount = JournalDao.getCategory2Account("PAYABLE");
        String sql = "insert into purchase_delivery_order (order_id, system_user, note) values(?, ?, ?)";
        // From here until commitTransaction or rollbackTransaction, the inserts below are meant to
        // stand or fall together.
        JournalDao.setAutoCommit(false);
        try (PreparedStatement pstmt = JournalDao.prepareStatementWithKeys(sql)) {
            pstmt.setLong(1, dialog.orderId);
            pstmt.setString(2, JournalDao.getComboText(dialog.systemUserCombo));
            pstmt.setString(3, incomingNote);
            if (pstmt.executeUpdate() > 0) {
                try (ResultSet keys = pstmt.getGeneratedKeys()) {
                    // Without a generated header id no line can be linked to it, so the thrown
                    // exception reaches the catch below and rolls back.
                    if (!keys.next()) {
                        throw new SQLException("Failed to save data");
                    }
                    long deliveryOrderId = keys.getLong(1);
                    DefaultTableModel model = (DefaultTableModel) dialog.lineTable.getModel();
                    // Rows whose To Receive is 0 are skipped entirely; they add nothing to the
                    // cost and write no rows.
                    for (int i = 0; i < model.getRowCount(); i++) {
                        int quantity = (Integer) model.getValueAt(i, 6);
                        if (quantity > 0) {
                            String lineSql = "insert into purchase_delivery_order_line(delivery_order_id, product_id, quantity, line_order_id, batch, expired) values(?, ?, ?, ?, ?, ?)";
                            try (PreparedStatement linePstmt = JournalDao.prepareStatementWithKeys(lineSql)) {
                                long productId = (Long) model.getValueAt(i, 1);
                                BigDecimal unitPrice = JournalDao.getPurchaseOrderPrice(dialog.orderId, productId);
                                // Cost accumulates as unit price times quantity. Example: 6 at
                                // 2.50 plus 3 at 1.00 gives 18.00, the total later passed to
                                // postEntry1011.
                                totalCost = totalCost.add(unitPrice.multiply(BigDecimal.valueOf(quantity)));
                                linePstmt.setLong(1, deliveryOrderId);
                                linePstmt.setLong(2, productId);
                                linePstmt.setInt(3, quantity);
                                // Column 0 holds the purchase order line id, which links the
                                // delivery line back to the ordered line.
                                linePstmt.setLong(4, (Long) model.getValueAt(i, 0));
                                linePstmt.setString(5, (String) model.getValueAt(i, 7));
                                linePstmt.setDate(6, (Date) model.getValueAt(i, 8));
                                if (linePstmt.executeUpdate() > 0) {
                                    try (ResultSet lineKeys = linePstmt.getGeneratedKeys()) {
                                        if (lineKeys.next()) {
                                            long deliveryLineId = lineKeys.getLong(1);
                                            // Stock level read before this line's stock row is
                                            // inserted; it is passed to insertProductCost together
                                            // with the received quantity and unit price.
                                            int stockBefore = JournalDao.getStockQuantity(productId);
                                            // Stock goes into the warehouse with the lowest id
                                            String stockSql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 2, ?, ?, ?, ?, ?, ?, ?)";
                                            try (PreparedStatement stockPstmt = JournalDao.prepareStatementWithKeys(stockSql)) {
                                                stockPstmt.setLong(1, (Long) model.getValueAt(i, 1));
                                                stockPstmt.setInt(2, quantity);
                                                // The stock row refers to the delivery order and
                                                // delivery line by their generated ids; its category
                                                // is fixed at 2 in the SQL.
                                                stockPstmt.setLong(3, deliveryOrderId);
                                                stockPstmt.setLong(4, deliveryLineId);
                                                stockPstmt.setString(5, JournalDao.getComboText(dialog.systemUserCombo));
                                                stockPstmt.setString(6, (String) model.getValueAt(i, 7));
                                                stockPstmt.setDate(7, (Date) model.getValueAt(i, 8));
                                                stockPstmt.setBigDecimal(8, JournalDao.getProductCost((Long) model.getValueAt(i, 1)));
                                                stockPstmt.setInt(9, JournalDao.getStockQuantity(((Long) model.getValueAt(i, 1)).longValue()));
                                                ResultSet stockKeys;
                                                if (stockPstmt.executeUpdate() > 0
                                                        && (stockKeys = stockPstmt.getGeneratedKeys()).next()) {
                                                    long stockId = stockKeys.getLong(1);
                                                    // A result of 0 from insertProductCost is turned
                                                    // into an SQLException, so the catch below rolls
                                                    // back the whole receipt.
                                                    if (JournalDao.insertProductCost(productId, dialog.orderId, deliveryOrderId, stockId, stockBefore, quantity,
                                                            unitPrice) == 0) {
                                                        throw new SQLException();
                                                    }
                                                }
                                            } catch (SQLException ex) {
                                                // Each nested catch rolls back, reports the error,
                                                // re-enables Save and returns. The first failing
                                                // line therefore stops the loop, and nothing of the
                                                // receipt is kept.
                                                JournalDao.rollbackTransaction();
                                                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                                                dialog.saveButton.setEnabled(true);
                                                return;
                                            }
                                        }
                                    } catch (SQLException ex) {
                                        JournalDao.rollbackTransaction();
                                        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                                        dialog.saveButton.setEnabled(true);
                                        return;
                                    }
                                }
                            } catch (SQLException ex) {
                                JournalDao.rollbackTransaction();
                                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                                dialog.saveButton.setEnabled(true);
                                return;
                            }
                        }
                    }
                    // Posted only after every line has succeeded, with the accumulated total and
                    // both accounts, and then committed together with the inserts.
                    JournalDao.postEntry1011(inventoryAccount, totalCost, incomingNote, dialog.orderId, payableAccount, deliveryOrderId);
                    JournalDao.commitTransaction();
                    JournalDao.showInformation(dialog, "Data saved successfully");
                    // Runs after commitTransaction for every row, including rows that received
                    // nothing, and calls updateCostPrice with the cost from getProductCost.
                    for (int i = 0; i < model.getRowCount(); i++) {
                        long productId = (Long) model.getValueAt(i, 1);
                        String productName = (String) model.getValueAt(i, 2);
                        BigDecimal costPrice = JournalDao.getProductCost(productId);
                        BigDecimal listPrice = JournalDao.getListPrice(productId);
                        JournalDao.updateCostPrice(productId, costPrice);
                        // Warns when the list price does not exceed the new cost, e.g. list 12.00
                        // against cost 12.50; the warning does not stop the save.
                        if (listPrice.compareTo(costPrice) <= 0) {
                            JournalDao.showWarning(dialog,
                                    "List price of the following product is less or equal than its calculated cost price\n\n"
                                    + productName + "\n" + JournalDao.formatMoney(listPrice, true)
                                    + " <= " + JournalDao.formatMoney(costPrice, true));
                        }
                    }
                    // The dialog is unregistered and closed only after a successful save; failures
                    // keep it open for another attempt.
                    dialog.openDialogs.remove(Long.valueOf(dialog.orderId));
                    dialog.dispose();
                } catch (SQLException ex) {
                    // Reached when reading the generated header key fails, or when no key came
                    // back and the exception above was thrown.
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                    dialog.saveButton.setEnabled(true);
                }
            }
        } catch (SQLException ex) {
            // Covers preparing, binding and executing the header insert.
            JournalDao.rollbackTransaction();
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            dialog.saveButton.setEnabled(true);
        }
    }

    static void showAllIncoming(ReceiveOrderDialog dialog) {
        // Opens the shipment list for this order with this dialog as its owner, passing the
        // order's database id, display id and note.
        new DeliveryOrderDialog(dialog, dialog.orderId, dialog.displayId, dialog.note);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        idLabel = new javax.swing.JLabel();
        tableScrollPane = new javax.swing.JScrollPane();
        lineTable = new javax.swing.JTable();
        updateButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        orderIdLabel = new javax.swing.JLabel();
        noteLabel = new javax.swing.JLabel();
        systemUserLabel = new javax.swing.JLabel();
        systemUserCombo = new javax.swing.JComboBox();
        noteHeaderLabel = new javax.swing.JLabel();
        itemCountLabel = new javax.swing.JLabel();
        noteValueLabel = new javax.swing.JLabel();
        allIncomingButton = new javax.swing.JButton();
        quantitySpinner = new javax.swing.JSpinner();
        incomingNoteLabel = new javax.swing.JLabel();
        incomingNoteField = new javax.swing.JTextField();
        quantityLabel = new javax.swing.JLabel();
        batchLabel = new javax.swing.JLabel();
        batchField = new javax.swing.JTextField();
        expiredDateLabel = new javax.swing.JLabel();
        expiredDatePicker = new org.jdesktop.swingx.JXDatePicker();

        // The close button does nothing by itself; closing is left to the
        // ReceiveWindowCloseHandler added below.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 500));
        setResizable(false);
        addWindowListener(new ReceiveWindowCloseHandler(this));

        idLabel.setText("ID");

        // The header order fixes the column indexes 0 to 8 that every method in the class uses.
        lineTable.setModel(new DeliveryTableModel(
                new Object[][]{},
                new String[]{"ID", "Product ID", "Name", "Quantity", "Received", "Proposed", "To Receive", "Batch", "Expired"}));
        // Single selection lets getSelectedRow stand for the one row that Update and the spinner
        // act on.
        lineTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // A fixed column order keeps view columns equal to the model indexes used throughout the
        // class.
        lineTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(lineTable);

        updateButton.setMnemonic('D');
        updateButton.setText("Update");
        updateButton.addActionListener(new ReceiveUpdateListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new ReceiveSaveListener(this));

        orderIdLabel.setText("Order ID");
        noteLabel.setText("Note");
        systemUserLabel.setDisplayedMnemonic('U');
        systemUserLabel.setLabelFor(systemUserCombo);
        systemUserLabel.setText("System User");
        noteHeaderLabel.setFont(noteHeaderLabel.getFont().deriveFont(noteHeaderLabel.getFont().getStyle() | java.awt.Font.ITALIC));
        noteHeaderLabel.setText("Note");
        itemCountLabel.setText(" ");
        noteValueLabel.setText("Note");
        allIncomingButton.setMnemonic('A');
        allIncomingButton.setText("All Incoming Shipments");
        allIncomingButton.addActionListener(new ReceiveAllIncomingListener(this));

        // Start value 0, minimum 0, no maximum, step 1; LineSelectionListener later sets the
        // maximum to the selected line's Proposed quantity.
        quantitySpinner.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        incomingNoteLabel.setDisplayedMnemonic('N');
        incomingNoteLabel.setLabelFor(incomingNoteField);
        incomingNoteLabel.setText("Incoming Note");
        quantityLabel.setDisplayedMnemonic('Q');
        quantityLabel.setLabelFor(quantitySpinner);
        quantityLabel.setText("Quantity To Receive");
        batchLabel.setDisplayedMnemonic('B');
        batchLabel.setLabelFor(batchField);
        batchLabel.setText("Batch");
        expiredDateLabel.setDisplayedMnemonic('X');
        expiredDateLabel.setLabelFor(expiredDatePicker);
        expiredDateLabel.setText("Expired Date");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, everything sits in one column inset 24 pixels from each side. The
        // quantity, batch and expiry row ends with Update, and the user and incoming-note row ends
        // with Save.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(itemCountLabel, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(orderIdLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(noteLabel, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(allIncomingButton))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(systemUserLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(incomingNoteLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(incomingNoteField)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(saveButton))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(quantityLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(batchLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(batchField, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(expiredDateLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(expiredDatePicker, GroupLayout.PREFERRED_SIZE, 108, Short.MAX_VALUE)
                                    .addGap(24, 24, 24)
                                    .addComponent(updateButton))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(noteHeaderLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(noteValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(tableScrollPane, GroupLayout.Alignment.LEADING))
                            .addGap(24, 24, 24))))
        );
        // From top to bottom: the header row, the note row, the table (stretching from a 260-pixel
        // default), the item count, the quantity row and the user row, with 24-pixel gaps at top
        // and bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(idLabel)
                        .addComponent(orderIdLabel)
                        .addComponent(noteLabel)
                        .addComponent(allIncomingButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(noteHeaderLabel)
                        .addComponent(noteValueLabel))
                    .addGap(18, 18, 18)
                    .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(itemCountLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(updateButton)
                        .addComponent(quantityLabel)
                        .addComponent(batchLabel)
                        .addComponent(batchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(expiredDateLabel)
                        .addComponent(expiredDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(systemUserLabel)
                        .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(saveButton)
                        .addComponent(incomingNoteLabel)
                        .addComponent(incomingNoteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(24, 24, 24))
        );
        // The starting size is slightly above the 800 by 500 minimum; a null argument centres the
        // dialog on the screen.
        setSize(new java.awt.Dimension(810, 530));
        setLocationRelativeTo(null);
    }

    private javax.swing.JButton allIncomingButton;
    private javax.swing.JLabel batchLabel;
    javax.swing.JTextField batchField;
    private javax.swing.JLabel itemCountLabel;
    private javax.swing.JLabel incomingNoteLabel;
    javax.swing.JTextField incomingNoteField;
    org.jdesktop.swingx.JXDatePicker expiredDatePicker;
    private javax.swing.JLabel expiredDateLabel;
    private javax.swing.JLabel idLabel;
    private javax.swing.JLabel noteLabel;
    private javax.swing.JLabel orderIdLabel;
    private javax.swing.JLabel noteHeaderLabel;
    private javax.swing.JLabel noteValueLabel;
    /**
     * Package-private so that LineSelectionListener and QuantityChangeListener can read the table,
     * spinner and buttons directly through the dialog they hold.
     */
    javax.swing.JTable lineTable;
    private javax.swing.JLabel quantityLabel;
    javax.swing.JSpinner quantitySpinner;
    javax.swing.JButton saveButton;
    private javax.swing.JScrollPane tableScrollPane;
    javax.swing.JButton updateButton;
    javax.swing.JComboBox systemUserCombo;
    private javax.swing.JLabel systemUserLabel;
}
