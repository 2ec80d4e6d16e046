/*
 * Non-modal dialog that builds a delivery (outgoing) document for one sale order. The constructor
 * registers the dialog in the shared openDialogs map under the order id, loads each order line
 * with its ordered, delivered and remaining quantities, and shows the window, while
 * ItemSelectionListener and QuantitySpinnerListener keep the update button and spinner in step
 * with the selection. updateSelectedRow writes the spinner value, batch and expiry date into the
 * selected row. saveDelivery re-checks stock through hasSufficientStock, then in one transaction
 * inserts the header, one line and one negative warehouse_stock row per positive quantity, posts a
 * journal entry and commits. Closing or saving removes the dialog from openDialogs.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Satış siparişi için teslimat (çıkış) belgesi oluşturma penceresi.
 */
public final class SaleDeliveryDialog extends JDialog {

    /**
     * Stays -1 only until the constructor assigns it; it is also the key this dialog uses in
     * openDialogs.
     */
    long orderId = -1;
    long contactId = -1;
    String note = "";
    /**
     * Map shared with the caller, keyed by order id; the dialog puts itself in on construction and
     * removes itself on a confirmed close or a successful save, so the entry lives exactly as long
     * as the window.
     */
    HashMap openDialogs = null;

    public SaleDeliveryDialog(SalesOrderFrame parent, long orderId, long contactId,
            String note, HashMap openDialogs) {
        // Non-modal, so setVisible(true) further down returns at once and the constructor goes on
        // to the stock check and focus request.
        super(parent, false); // modal değil
        // Must run first: every component used below, including the table model and spinner model,
        // is created here.
        initComponents();
        this.orderId = orderId;
        this.contactId = contactId;
        this.note = note;
        this.openDialogs = openDialogs;
        // Registration happens before any database call, so the map holds this dialog even if
        // loading later shows an error.
        openDialogs.put(orderId, this);
        // The combo is filled with the distinct system_user values of system_contact, then set to
        // the current user's name and locked.
        JournalDao.fillComboDistinct(systemUserCombo, "system_contact", "system_user");
        JournalDao.selectComboText(systemUserCombo, JournalDao.getUserName());
        this.systemUserCombo.setEnabled(false); // editing is not allowed
        JournalDao.setupEditableDatePicker(expiredDatePicker);
        JournalDao.bindEscapeToClose(this);
        // Columns 3 to 6 are the four quantity columns (ordered, delivered, proposed, to deliver),
        // drawn right-aligned in a monospaced font.
        JournalDao.setMonospaceRightRenderer(itemTable, 3);
        JournalDao.setMonospaceRightRenderer(itemTable, 4);
        JournalDao.setMonospaceRightRenderer(itemTable, 5);
        JournalDao.setMonospaceRightRenderer(itemTable, 6);

        /*
        * window basics
         */
        setTitle("Delivery");
        idLabel.setText(JournalDao.contactLabel(contactId));
        this.orderIdLabel.setText(String.valueOf(orderId));
        orderNoteValue.setText(note);
        noteText.setText(note);

        /*
        * sipariş çalışma akışını sorgula
         */
        loadItems();
        // When the order has a workflow, the note label is replaced by the workflow's name in
        // bold; an empty workflow leaves the order note shown.
        String workflow = JournalDao.findString("sale_order",
                "workflow", orderId);
        if (!workflow.equals("")) {
            orderNoteValue.setText(JournalDao.lookupWorkflowName(workflow));
            JournalDao.makeLabelBold(orderNoteValue);
        }

        this.quantitySpinner.addChangeListener(new QuantitySpinnerListener(this));
        // editleme için buton pasif
        this.updateButton.setEnabled(false);
        // Selection changes drive the spinner value and maximum through ItemSelectionListener.
        itemTable.getSelectionModel().addListSelectionListener(new ItemSelectionListener(this));

        // teslim edilecek bir şey yoksa kaydetme kapalı
        int total = JournalDao.sumQuantityColumn(itemTable);
        // With no positive quantity to deliver the save button stays disabled, and the listeners
        // then keep the update button disabled too.
        this.saveButton.setEnabled(total > 0);

        // siparişin daha önce çıkış belgesi varsa
        allOrdersButton.setEnabled(JournalDao.countSaleDeliveryOrders(orderId) > 0);
        // The window is shown before the stock check so any stock error message appears over a
        // visible dialog.
        setVisible(true);

        // Here the stock check only warns and its result is ignored; saveDelivery runs the same
        // check again and refuses to save if it fails.
        if (saveButton.isEnabled()) {
            // her şeyi yükledik
            hasSufficientStock();
        }

        itemTable.requestFocusInWindow();
    }

    /**
     * Table verilerini yükler.
     */
    private void loadItems() {
        // Clearing first keeps a repeated load from appending duplicate rows.
        JournalDao.clearTable(itemTable);
        // initialize table model
        DefaultTableModel model = (DefaultTableModel) itemTable.getModel();

        // The left join keeps order lines whose product row is missing, with a null name; rows
        // come in line id order.
        String sql =
            "select a.id, a.product_id, b.name, a.quantity from sale_order_line a "
            + "left join product_product b on a.product_id=b.id "
            + "where a.order_id=? "
            + "order by a.id asc ";

        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            pstmt.setLong(1, orderId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    // Values are added in the model's column order 0 to 6. addRow pads the row to
                    // the model's nine columns, so batch (7) and expired (8) start as null until
                    // updateSelectedRow fills them.
                    Vector<Object> val = new Vector<>();
                    // hidden id send to database
                    long saleOrderLineId = rs.getLong("id");
                    // The sale order line id is kept in column 0 and later saved as line_order_id.
                    val.add(saleOrderLineId);
                    // hidden id send to database
                    long productId = rs.getLong("product_id");
                    val.add(productId);
                    // item name
                    val.add(rs.getString("name"));
                    // order item details
                    int orderQuantity = rs.getInt("quantity");
                    val.add(orderQuantity);
                    // delivery item details
                    int deliveryQuantity = JournalDao.getSaleDeliveredQuantity(
                        saleOrderLineId, productId);
                    val.add(deliveryQuantity);
                    // proposed
                    int proposedQuantity = orderQuantity - deliveryQuantity;
                    val.add(proposedQuantity);
                    // delivery quantity user input
                    val.add(proposedQuantity);
                    model.addRow(val);
                }
            } catch (SQLException e) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }

        // set total item count
        itemCountLabel.setText("Item: " + itemTable.getRowCount());

    }

    /**
     * Stoklu ürünlerde teslim edilecek miktar mevcut stoktan fazla olamaz.
     * Kontrol ürün bazında satırların toplam miktarıyla yapılır.
     *
     * @return stok bütün satırlar için yeterliyse true
     */
    final boolean hasSufficientStock() {
        int errorCount = 0;
        DefaultTableModel model = (DefaultTableModel) itemTable.getModel();
        // Running total per product id, so that several lines of the same product are checked
        // against its stock together rather than one by one.
        HashMap<Long, Integer> totals = new HashMap<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // The casts rely on loadItems storing a Long in column 1 and an Integer in column 6,
            // which updateSelectedRow also keeps.
            long productId = (Long) model.getValueAt(row, 1);
            String name = JournalDao.nullToEmpty((String) model.getValueAt(row, 2));
            int quantity = (Integer) model.getValueAt(row, 6);
            // stoklu ürünlerin teslim miktarı mevcuttan fazla olamaz
            if (quantity > 0) {
                int stockType = JournalDao.getProductType(productId);
                // Only product types 1 and 3 are checked; any other type always passes.
                if (stockType == 1 || stockType == 3) {
                    // The product's to-deliver quantity summed over rows is compared against this value.
                    int available = JournalDao.getStockQuantity(productId);
                    // merge stores the quantity for the first row of a product and adds it for
                    // later rows. Example: stock 8, two rows of 5 each: the first total is 5 and
                    // passes, the second is 10 and shows "8 < 10".
                    int total = totals.merge(productId, quantity, Integer::sum);
                    if (total > available) {
                        // Each row that pushes its product's total past stock adds one error and
                        // one message, so one product can produce several messages.
                        errorCount++;
                        JournalDao.showError(this,
                            "Stock quantity is less than ordered"
                            + "\n\n" + name
                            + "\n" + available + " < " + total);
                    }
                }
            }
        }
        // göndermede stok yetersizliği varsa geriye yanlış döner-false
        if (errorCount == 0) {
            // Returns true only when no row exceeded its product's stock.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Onay alınırsa pencereyi kapatır.
     */
    void closeDialog() {
        // On any answer other than yes the dialog stays open and stays registered.
        if (JournalDao.confirmCloseDialog(this) == JOptionPane.YES_OPTION) {
            // Removing the entry before dispose keeps the shared map from holding a disposed
            // window.
            openDialogs.remove(orderId);
            dispose();
        }
    }

    /**
     * Seçili satırın teslim miktarını, partisini ve son kullanma tarihini
     * girilen değerlerle günceller.
     */
    void updateSelectedRow() {
        // getSelectedRow returns -1 with nothing selected, and then nothing is changed.
        int row = itemTable.getSelectedRow();
        if (row >= 0) {
            // Cells are read through JournalDao.getIntCell by column: 3 ordered, 4 delivered, 5
            // proposed.
            int orderQuantity = JournalDao.getIntCell(itemTable, 3);
            int deliveredQuantity = JournalDao.getIntCell(itemTable, 4);
            int proposedQuantity = JournalDao.getIntCell(itemTable, 5);
            // The spinner value is converted through its text with JournalDao.parseInt.
            int quantity = JournalDao.parseInt(quantitySpinner.getValue().toString());
            // A value is accepted only when it is between 0 and the proposed quantity and the line
            // is not already fully delivered. Example: ordered 10, delivered 4, proposed 6: 6 is
            // written, but 7 is ignored without any message.
            if (quantity >= 0 && quantity <= proposedQuantity && deliveredQuantity != orderQuantity) {
                DefaultTableModel model = (DefaultTableModel) itemTable.getModel();
                model.setValueAt(quantity, row, 6);
                // Batch and expiry are cleared first, so setting a row to 0 also drops any batch
                // or date entered for it earlier.
                model.setValueAt("", row, 7);
                model.setValueAt("", row, 8);
                if (quantity > 0) {
                    // Batch and expiry are stored only for a positive quantity. saveDelivery reads
                    // column 7 as a String and column 8 as java.sql.Date, and only for positive
                    // rows.
                    model.setValueAt(JournalDao.nullToEmpty(batchField.getText()).trim(), row, 7);
                    model.setValueAt(JournalDao.getPickerDate(expiredDatePicker), row, 8);
                }
            }
        }
    }

    /**
     * Çıkış belgesini, satırlarını ve stok hareketlerini kaydeder.
     */
    void saveDelivery() {
        // Refuses to start when no row has a positive quantity.
        if (JournalDao.sumQuantityColumn(itemTable) <= 0) {
            JournalDao.showError(this, "Nothing to deliver");
            return;
        }
        // Stock is checked again because quantities may have changed since the dialog opened; on
        // failure nothing is written and save stays enabled.
        if (hasSufficientStock()) {
            // Disabled while saving so a second click cannot start another save; each catch block
            // below turns it back on.
            saveButton.setEnabled(false);
            String deliveryNote = JournalDao.nullToEmpty(deliveryNoteField.getText()).trim();
            // Accumulates product cost × quantity over the saved lines. Example: cost 2.50 × 4
            // plus 1.20 × 5 gives 16.00 for the journal entry.
            BigDecimal totalCost = BigDecimal.ZERO;
            // Both account ids are looked up before the transaction starts.
            long cogsAccountId = JournalDao.getCategory1Account("COGS");
            long inventoryAccountId = JournalDao.getCategory1Account("INVENTORY");
            String sql = "insert into sale_delivery_order (order_id, system_user, note) values(?, ?, ?)";
            JournalDao.setAutoCommit(false);
            // The statement is prepared to return generated keys, because the new header id links
            // the lines and stock rows.
            try (PreparedStatement pstmt = JournalDao.prepareStatementWithKeys(sql)) {
                pstmt.setLong(1, orderId);
                pstmt.setString(2, JournalDao.getComboText(systemUserCombo));
                pstmt.setString(3, JournalDao.nullToEmpty(deliveryNoteField.getText()).trim());
                // Only when the header row is inserted does the rest of the save run; a zero
                // update count ends the method here.
                if (pstmt.executeUpdate() > 0) {
                    try (ResultSet keys = pstmt.getGeneratedKeys()) {
                        if (!keys.next()) {
                            throw new SQLException("Failed to save data");
                        }
                        long deliveryOrderId = keys.getLong(1);
                        DefaultTableModel model = (DefaultTableModel) itemTable.getModel();
                        // Rows with a to-deliver quantity of 0 are skipped and produce no line or
                        // stock row.
                        for (int row = 0; row < model.getRowCount(); row++) {
                            int quantity = (Integer) model.getValueAt(row, 6);
                            if (quantity > 0) {
                                String lineSql = "insert into sale_delivery_order_line(delivery_order_id, product_id, quantity, line_order_id, batch, expired) values(?, ?, ?, ?, ?, ?)";
                                try (PreparedStatement linePstmt = JournalDao.prepareStatementWithKeys(lineSql)) {
                                    long productId = (Long) model.getValueAt(row, 1);
                                    JournalDao.getSaleOrderPrice(orderId, productId);
                                    // The cost is added before the line insert; if an insert then
                                    // fails, the whole save is rolled back anyway.
                                    totalCost = totalCost.add(JournalDao.getProductCost(productId)
                                            .multiply(BigDecimal.valueOf(quantity)));
                                    linePstmt.setLong(1, deliveryOrderId);
                                    linePstmt.setLong(2, productId);
                                    linePstmt.setInt(3, quantity);
                                    // Column 0 holds the sale_order_line id, saved as
                                    // line_order_id. Columns 7 and 8 are null for rows never
                                    // changed by updateSelectedRow.
                                    linePstmt.setLong(4, (Long) model.getValueAt(row, 0));
                                    linePstmt.setString(5, (String) model.getValueAt(row, 7));
                                    linePstmt.setDate(6, (Date) model.getValueAt(row, 8));
                                    if (linePstmt.executeUpdate() > 0) {
                                        try (ResultSet lineKeys = linePstmt.getGeneratedKeys()) {
                                            // When the line insert returns no key, no stock row is
                                            // written for that line, but the loop and the
                                            // transaction go on.
                                            if (lineKeys.next()) {
                                                long lineId = lineKeys.getLong(1);
                                                // stoktan düşülen miktar ilk depoya yazılır
                                                String stockSql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 1, ?, ?, ?, ?, ?, ?, ?)";
                                                try (PreparedStatement stockPstmt = JournalDao.prepareStatement(stockSql)) {
                                                    stockPstmt.setLong(1, (Long) model.getValueAt(row, 1));
                                                    // Stock is reduced by storing a negative quantity:
                                                    // delivering 5 writes -5.
                                                    stockPstmt.setInt(2, -quantity);
                                                    // order_id links to the delivery header and
                                                    // order_id_2 to the delivery line just inserted.
                                                    stockPstmt.setLong(3, deliveryOrderId);
                                                    stockPstmt.setLong(4, lineId);
                                                    stockPstmt.setString(5, JournalDao.getComboText(systemUserCombo));
                                                    stockPstmt.setString(6, (String) model.getValueAt(row, 7));
                                                    stockPstmt.setDate(7, (Date) model.getValueAt(row, 8));
                                                    // The price column receives the product's cost at
                                                    // save time, the same value used for totalCost.
                                                    stockPstmt.setBigDecimal(8,
                                                            JournalDao.getProductCost((Long) model.getValueAt(row, 1)));
                                                    // The stock column receives JournalDao.getStockQuantity
                                                    // for the product as read at insert time.
                                                    stockPstmt.setInt(9,
                                                            JournalDao.getStockQuantity(((Long) model.getValueAt(row, 1)).longValue()));
                                                    stockPstmt.executeUpdate();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The journal entry for the total cost uses the COGS and inventory
                        // accounts and is written inside the same transaction, before the commit.
                        JournalDao.postEntry1021(cogsAccountId, totalCost, deliveryNote, orderId,
                                inventoryAccountId, deliveryOrderId);
                        // Success path: commit, show confirmation, unregister from openDialogs and
                        // close without asking.
                        JournalDao.commitTransaction();
                        JournalDao.showInformation(this, "Data saved successfully");
                        openDialogs.remove(orderId);
                        dispose();
                    } catch (SQLException e) {
                        JournalDao.rollbackTransaction();
                        JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
                        saveButton.setEnabled(true);
                    }
                }
            } catch (SQLException e) {
                JournalDao.rollbackTransaction();
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * Siparişin bütün çıkış belgelerini gösterir.
     */
    void showAllDeliveryOrders() {
        // Opens the list of this order's delivery documents; the new dialog is not kept in a
        // field.
        new SaleDeliveryListDialog(this, orderId, contactId, note);
    }

    // UI_GEN BEGIN ----------------------

    private JButton allOrdersButton;
    private JLabel batchLabel;
    /**
     * Fields without private are also read directly by the listener classes, for example
     * itemTable, saveButton, updateButton and quantitySpinner.
     */
    JTextField batchField;
    private JLabel itemCountLabel;
    private JLabel deliveryNoteLabel;
    JTextField deliveryNoteField;
    JXDatePicker expiredDatePicker;
    private JLabel expiredDateLabel;
    private JLabel idLabel;
    private JLabel orderNoteValue;
    private JLabel orderIdLabel;
    private JLabel noteCaption;
    private JLabel noteText;
    /**
     * Model columns: 0 line id, 1 product id, 2 name, 3 ordered, 4 delivered, 5 proposed, 6 to
     * deliver, 7 batch, 8 expired.
     */
    JTable itemTable;
    private JLabel quantityLabel;
    JSpinner quantitySpinner;
    JButton saveButton;
    private JScrollPane tableScroll;
    JButton updateButton;
    JComboBox systemUserCombo;
    private JLabel systemUserLabel;

    /**
     * Builds and lays out all components; the constructor calls it before touching any field.
     */
    private void initComponents() {

        idLabel = new JLabel();
        tableScroll = new JScrollPane();
        itemTable = new JTable();
        updateButton = new JButton();
        saveButton = new JButton();
        orderIdLabel = new JLabel();
        orderNoteValue = new JLabel();
        systemUserLabel = new JLabel();
        systemUserCombo = new JComboBox();
        noteCaption = new JLabel();
        itemCountLabel = new JLabel();
        noteText = new JLabel();
        allOrdersButton = new JButton();
        quantitySpinner = new JSpinner();
        deliveryNoteLabel = new JLabel();
        deliveryNoteField = new JTextField();
        quantityLabel = new JLabel();
        batchLabel = new JLabel();
        batchField = new JTextField();
        expiredDateLabel = new JLabel();
        expiredDatePicker = new JXDatePicker();

        // Window close does nothing by itself; SaleDeliveryCloseListener routes it to closeDialog,
        // which asks for confirmation.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(800, 500));
        setResizable(false);
        // Routes a window close request to closeDialog.
        addWindowListener(new SaleDeliveryCloseListener(this));

        idLabel.setText("ID");

        // Nine titles match the nine column classes of DeliveryTableModel. No cell is editable, so
        // quantities change only through updateSelectedRow.
        itemTable.setModel(new DeliveryTableModel(
            new Object[][]{},
            new String[]{
                "ID", "Product ID", "Name", "Quantity", "Delivered", "Proposed", "To Deliver", "Batch", "Expired"
            }
        ));
        // Single selection, because the listeners and updateSelectedRow act on getSelectedRow
        // alone.
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fixed column order keeps view positions equal to the model indices used throughout this
        // class.
        itemTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(itemTable);

        updateButton.setMnemonic('D');
        updateButton.setText("Update");
        // Update applies the spinner, batch and expiry to the selected row.
        updateButton.addActionListener(new DeliveryUpdateListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        // Save runs the delivery save.
        saveButton.addActionListener(new DeliverySaveListener(this));

        orderIdLabel.setText("Order ID");

        orderNoteValue.setText("Note");

        systemUserLabel.setDisplayedMnemonic('U');
        systemUserLabel.setLabelFor(systemUserCombo);
        systemUserLabel.setText("System User");

        noteCaption.setFont(noteCaption.getFont().deriveFont(noteCaption.getFont().getStyle() | java.awt.Font.ITALIC));
        noteCaption.setText("Note");

        itemCountLabel.setText(" ");

        noteText.setText("Note");

        allOrdersButton.setMnemonic('A');
        allOrdersButton.setText("All Delivery Orders");
        allOrdersButton.addActionListener(new DeliveryAllOrdersListener(this));

        // Starts at 0 with minimum 0, no maximum and step 1; ItemSelectionListener sets the
        // maximum per row.
        quantitySpinner.setModel(new SpinnerNumberModel(0, 0, null, 1));

        deliveryNoteLabel.setDisplayedMnemonic('N');
        deliveryNoteLabel.setLabelFor(deliveryNoteField);
        deliveryNoteLabel.setText("Delivery Note");

        quantityLabel.setDisplayedMnemonic('Q');
        quantityLabel.setLabelFor(quantitySpinner);
        quantityLabel.setText("Quantity To Deliver");

        batchLabel.setDisplayedMnemonic('B');
        batchLabel.setLabelFor(batchField);
        batchLabel.setText("Batch");

        expiredDateLabel.setDisplayedMnemonic('X');
        expiredDateLabel.setLabelFor(expiredDatePicker);
        expiredDateLabel.setText("Expired Date");

        // Rows from top to bottom: id, order and note labels with the list button; the order note;
        // the table; the item count; quantity, batch, expiry and update; then user, delivery note
        // and save.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(itemCountLabel, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(quantityLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(batchLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(batchField)
                                    .addGap(18, 18, 18)
                                    .addComponent(expiredDateLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(expiredDatePicker, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(updateButton))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(noteCaption)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(noteText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(orderIdLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(orderNoteValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGap(120, 120, 120)
                                    .addComponent(allOrdersButton))
                                .addComponent(tableScroll, GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(systemUserLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                                    .addGap(18, 18, 18)
                                    .addComponent(deliveryNoteLabel)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(deliveryNoteField, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(saveButton)))
                            .addGap(24, 24, 24))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(idLabel)
                        .addComponent(orderIdLabel)
                        .addComponent(orderNoteValue)
                        .addComponent(allOrdersButton))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(noteCaption)
                        .addComponent(noteText))
                    .addGap(18, 18, 18)
                    .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(itemCountLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(quantityLabel)
                        .addComponent(updateButton)
                        .addComponent(batchLabel)
                        .addComponent(batchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(expiredDateLabel)
                        .addComponent(expiredDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(27, 27, 27)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(systemUserLabel)
                        .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(saveButton)
                        .addComponent(deliveryNoteLabel)
                        .addComponent(deliveryNoteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(24, 24, 24))
        );
        // The starting size is slightly above the 800×500 minimum; passing null centers the window
        // on screen.
        setSize(new Dimension(810, 530));
        setLocationRelativeTo(null);
    }// UI_GEN END ..................
}
