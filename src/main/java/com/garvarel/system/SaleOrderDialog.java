/*
 * Edits the lines of one sales order in a non-modal dialog: a product search fills the upper
 * table, Add prices the selected product by the chosen pricing mode and puts it in the line table,
 * and Save rewrites the order header and all its lines in one transaction. The line table is the
 * working copy, and totals, item count and saved values are all read back from its cells, with
 * money kept as formatted strings that sumColumn and saveOrder parse again. The dialog registers
 * itself in the caller's openOrders map under its order id and removes itself on a confirmed close
 * or a successful save.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Non-modal dialog that edits the lines of one sales order: product search, pricing, line and
 * reference users, and save. The sales twin of PurchaseOrderDialog.
 */
public final class SaleOrderDialog extends JDialog
{

    /**
     * Set from the constructor argument; it is the key in openOrders and the id bound into every
     * query and update this dialog runs against sale_order and sale_order_line.
     */
    long orderId = -1L;
    /**
     * Map owned by the caller. The constructor puts this dialog under orderId autoboxed to a Long,
     * and both removals use Long.valueOf, so the key types match; a null map fails at the put in
     * the constructor.
     */
    HashMap openOrders = null;
    /**
     * May be null; saveOrder touches the caller's table, and parentRefreshButton with it, only
     * when this is set.
     */
    JTable parentTable = null;
    JButton parentRefreshButton = null;
    javax.swing.JButton addButton;
    javax.swing.JCheckBox allCheckBox;
    private javax.swing.JButton clearButton;
    javax.swing.JTable productTable;
    private javax.swing.JLabel itemCountLabel;
    private javax.swing.JLabel totalDiscountLabel;
    private javax.swing.JLabel idLabel;
    private javax.swing.JLabel noteLabel;
    /**
     * Holds OR or AND; searchProducts splices the selected text straight into its where clause
     * between the field test and the category test.
     */
    javax.swing.JComboBox operatorComboBox;
    private javax.swing.JLabel orderIdLabel;
    private javax.swing.JLabel noteFieldLabel;
    javax.swing.JTextField noteField;
    javax.swing.JTable lineTable;
    /**
     * addSelectedProduct compares the selected text with the exact labels List Price, Discount
     * (%), Custom and Free, so renaming an entry here makes that mode fall through to the plain
     * list price.
     */
    javax.swing.JComboBox pricingComboBox;
    private javax.swing.JLabel pricingLabel;
    javax.swing.JSpinner pricingValueSpinner;
    private javax.swing.JLabel quantityLabel;
    /**
     * Its model, set in the constructor, holds Integer values from 1 upward, which
     * addSelectedProduct relies on when it casts the value to Integer.
     */
    javax.swing.JSpinner quantitySpinner;
    javax.swing.JComboBox lineUserComboBox;
    javax.swing.JButton removeButton;
    private javax.swing.JButton referenceButton;
    javax.swing.JButton saveButton;
    private javax.swing.JScrollPane productScrollPane;
    private javax.swing.JScrollPane lineScrollPane;
    javax.swing.JButton searchButton;
    javax.swing.JComboBox searchFieldComboBox;
    javax.swing.JComboBox categoryComboBox;
    javax.swing.JTextField searchTextField;
    private javax.swing.JLabel totalLabel;
    /**
     * Disabled, so the user cannot change it; the constructor selects the current user and
     * loadLines then selects the user stored on the order, which saveOrder writes back to
     * sale_order.system_user.
     */
    javax.swing.JComboBox orderUserComboBox;
    private javax.swing.JLabel systemUserLabel;

    public SaleOrderDialog(SalesOrderFrame parent, long orderId, long contactId, String contactName, HashMap openOrders, JTable parentTable, JButton parentRefreshButton)
    {
        // false makes the dialog non-modal, so the parent frame stays usable while it is open.
        super(parent, false);
        this.idLabel = new JLabel();
        this.searchFieldComboBox = new JComboBox<String>();
        this.searchTextField = new JTextField();
        this.operatorComboBox = new JComboBox<String>();
        this.categoryComboBox = new JComboBox<String>();
        this.allCheckBox = new JCheckBox();
        this.searchButton = new JButton();
        this.productScrollPane = new JScrollPane();
        this.productTable = new JTable();
        this.addButton = new JButton();
        this.quantityLabel = new JLabel();
        this.quantitySpinner = new JSpinner();
        this.lineScrollPane = new JScrollPane();
        this.lineTable = new JTable();
        this.removeButton = new JButton();
        this.referenceButton = new JButton();
        this.saveButton = new JButton();
        this.clearButton = new JButton();
        this.orderIdLabel = new JLabel();
        this.noteLabel = new JLabel();
        this.pricingLabel = new JLabel();
        this.pricingComboBox = new JComboBox<String>();
        this.pricingValueSpinner = new JSpinner();
        this.totalLabel = new JLabel();
        this.systemUserLabel = new JLabel();
        this.orderUserComboBox = new JComboBox<String>();
        this.noteFieldLabel = new JLabel();
        this.noteField = new JTextField();
        this.lineUserComboBox = new JComboBox<String>();
        this.itemCountLabel = new JLabel();
        this.totalDiscountLabel = new JLabel();
        // The close button does nothing by default, which leaves closing to the window listener
        // added next.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1000, 580));
        setPreferredSize(new Dimension(1000, 580));
        addWindowListener(new DialogWindowListener(this));

        idLabel.setText("ID");
        searchFieldComboBox.setModel(new DefaultComboBoxModel<String>(new String[]
        {
            "Name", "ID", "Code", "Description"
        }));
        searchTextField.setName("text"); // NOI18N
        operatorComboBox.setModel(new DefaultComboBoxModel<String>(new String[]
        {
            "OR", "AND"
        }));
        categoryComboBox.setMinimumSize(new Dimension(100, 28));
        allCheckBox.setMnemonic('l');
        allCheckBox.setText("All");
        allCheckBox.addActionListener(new SaleOrderAllToggleListener(this));
        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search"); // NOI18N
        searchButton.addActionListener(new SaleOrderProductSearchListener(this));
        // addSelectedProduct reads the name from column 1 and parses the formatted list price back
        // from column 5, and the renderer indexes below assume list price at 5 and stock at 6, so
        // these positions must not move.
        productTable.setModel(new ReadOnlyTableModel(
                new Object[][]
                {},
                new String[]
                {
                    "ID", "Name", "Description", "Type", "Category", "List Price", "Stock Quantity"
                }));
        productTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        productTable.getTableHeader().setReorderingAllowed(false);
        productScrollPane.setViewportView(productTable);
        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new SaleOrderAddLineListener(this));
        quantityLabel.setDisplayedMnemonic('Q');
        quantityLabel.setLabelFor(quantitySpinner);
        quantityLabel.setText("Quantity");
        // Minimum 1, no maximum, step 1, with Integer values, so a quantity entered here is at
        // least 1.
        quantitySpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        // These column positions are the contract for the rest of the class: sumColumn totals
        // columns 4 and 7, saveOrder reads 0, 2, 3, 5, 6, 7 and 8, and openSelectedResourceDialog
        // writes the reference user into 8.
        lineTable.setModel(new OrderSummaryTableModel(
                new Object[][]
                {},
                new String[]
                {
                    "ID", "Name", "Quantity", "Price", "Subtotal", "User", "Discount", "Discount (Total)", "Reference"
                }));
        lineTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lineTable.getTableHeader().setReorderingAllowed(false);
        lineScrollPane.setViewportView(lineTable);
        removeButton.setMnemonic('R');
        removeButton.setText("Remove Selected");
        removeButton.addActionListener(new SaleOrderRemoveLineListener(this));
        clearButton.setMnemonic('C');
        clearButton.setText("Clear");
        clearButton.addActionListener(new SaleOrderClearListener(this));
        referenceButton.setMnemonic('F');
        referenceButton.setText("Reference");
        referenceButton.addActionListener(new SaleOrderReferenceListener(this));
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new SaleOrderSaveListener(this));
        orderIdLabel.setText("Order ID");
        noteLabel.setText("Note");
        pricingLabel.setDisplayedMnemonic('P');
        pricingLabel.setLabelFor(pricingComboBox);
        pricingLabel.setText("Pricing");
        pricingComboBox.setModel(new DefaultComboBoxModel<String>(new String[]
        {
            "List Price", "Discount (%)", "Custom", "Free"
        }));
        // There are no bounds on this value. Its meaning depends on the pricing mode: a
        // percentage, a custom unit price, or nothing for List Price and Free.
        pricingValueSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));
        totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setText("Total");
        systemUserLabel.setDisplayedMnemonic('U');
        systemUserLabel.setLabelFor(orderUserComboBox);
        systemUserLabel.setText("System User");
        noteFieldLabel.setDisplayedMnemonic('N');
        noteFieldLabel.setLabelFor(noteField);
        noteFieldLabel.setText("Note");
        itemCountLabel.setText(" ");
        totalDiscountLabel.setText("Discounts");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(itemCountLabel, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(totalDiscountLabel))
                                        .addComponent(productScrollPane)
                                        .addComponent(lineScrollPane)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(quantityLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(pricingLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(pricingComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(pricingValueSpinner, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(lineUserComboBox, 0, 364, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(addButton))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(orderIdLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(searchFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(searchTextField)
                                                                .addGap(3, 3, 3)))
                                                .addGap(18, 18, 18)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(operatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(categoryComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(allCheckBox)
                                                                .addGap(41, 41, 41)
                                                                .addComponent(searchButton))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(noteLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addGap(156, 156, 156)
                                                                .addComponent(totalLabel))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(removeButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(clearButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(referenceButton)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(systemUserLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(orderUserComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(noteFieldLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(noteField)
                                                .addGap(18, 18, 18)
                                                .addComponent(saveButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(idLabel)
                                        .addComponent(orderIdLabel)
                                        .addComponent(noteLabel)
                                        .addComponent(totalLabel))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(searchFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(operatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(allCheckBox)
                                        .addComponent(searchButton)
                                        .addComponent(categoryComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(productScrollPane, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(quantityLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(quantitySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(addButton)
                                        .addComponent(pricingLabel)
                                        .addComponent(pricingComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(pricingValueSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lineUserComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(lineScrollPane, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(itemCountLabel)
                                        .addComponent(totalDiscountLabel))
                                .addGap(7, 7, 7)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(clearButton)
                                        .addComponent(removeButton)
                                        .addComponent(referenceButton))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(systemUserLabel)
                                        .addComponent(orderUserComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(noteFieldLabel)
                                        .addComponent(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(saveButton))
                                .addGap(24, 24, 24))
        );
        // Replaces the 1000 by 580 preferred size with 1010 by 610; setLocationRelativeTo(null)
        // then centres the dialog on the screen.
        setSize(new java.awt.Dimension(1010, 610));
        setLocationRelativeTo(null);
        
        this.orderId=orderId;
        this.openOrders=openOrders;
        this.parentTable=parentTable;
        this.parentRefreshButton=parentRefreshButton;

        // Registers the dialog before any data loads; closeIfConfirmed and a successful saveOrder
        // take it out again, while a failed save leaves it registered because the dialog stays
        // open.
        openOrders.put(orderId, this);

        JournalDao.fillComboByName(categoryComboBox, "product_category", "Category: ");
        JournalDao.fillComboDistinct(orderUserComboBox, "system_contact", "system_user");
        JournalDao.fillComboDistinct(lineUserComboBox, "system_contact", "system_user");
        // The current user is selected first as a default; for orderUserComboBox, loadLines below
        // replaces it with the user stored on the order.
        JournalDao.selectComboText(orderUserComboBox, JournalDao.getUserName());
        JournalDao.selectComboText(lineUserComboBox, JournalDao.getUserName());

        orderUserComboBox.setEnabled(false);
        // Only when canSelectContacts allows it may another user be picked for new lines;
        // otherwise the current user preselected above stays.
        lineUserComboBox.setEnabled(JournalDao.canSelectContacts());

        JournalDao.bindEscapeToClose(this);
        JournalDao.bindEnterToButton(searchTextField, searchButton);
        // The renderer indexes follow the column headers: list price and stock in the product
        // table, and quantity, price, subtotal, discount and discount total in the line table.
        JournalDao.setMonospaceRightRenderer(productTable, 5);
        JournalDao.setMonospaceRightRenderer(productTable, 6);
        JournalDao.setMonospaceRightRenderer(lineTable, 2);
        JournalDao.setMonospaceRightRenderer(lineTable, 3);
        JournalDao.setMonospaceRightRenderer(lineTable, 4);
        JournalDao.setMonospaceRightRenderer(lineTable, 6);
        JournalDao.setMonospaceRightRenderer(lineTable, 7);
        setTitle("Order");
        idLabel.setText(JournalDao.contactLabel(contactId));
        orderIdLabel.setText(String.valueOf(orderId));
        noteLabel.setText(contactName);
        noteField.setText(contactName);
        // Lines must be loaded before updateTotals, because the totals are summed from the line
        // table and would read an empty table otherwise.
        loadLines();
        updateTotals();

        // An order that already has a workflow is read-only
        String workflow;
        if (!(workflow=JournalDao.findString("sale_order", "workflow", orderId)).equals(""))
        {
            saveButton.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            clearButton.setEnabled(false);
            referenceButton.setEnabled(false);
            noteLabel.setText(JournalDao.lookupWorkflowName(workflow));
            JournalDao.makeLabelBold(noteLabel);
        }

        setVisible(true);
    }

    /**
     * Adds up one column of the line table by parsing each cell's formatted string with
     * parseDecimalLocale after trimming, a null cell being passed on as an empty string. The cast
     * to String means only the money columns 3, 4, 6 and 7 can be summed, since column 2 holds
     * Integers. An empty table gives zero. Example: subtotals of 37.50 and 12.00 in column 4 give
     * 49.50.
     */
    final BigDecimal sumColumn(int column)
    {
        BigDecimal value;

        value=BigDecimal.ZERO;

        DefaultTableModel model=(DefaultTableModel)lineTable.getModel();

        for (int i=0;i<model.getRowCount();i++)
        {
            value=value.add(JournalDao.parseDecimalLocale(JournalDao.nullToEmpty((String)model.getValueAt(i, column)).trim()));
        }

        return value;
    }

    /**
     * Column 7 holds each line's unit discount multiplied by its quantity, so this is the discount
     * for the whole order, the same figure saveOrder stores in sale_order.discounts.
     */
    private BigDecimal totalDiscounts()
    {
        return sumColumn(7);
    }

    /**
     * The item count is the number of line rows, not the sum of quantities: two lines of 3 and 5
     * units show Item: 2. Called after every change to the line table so the three labels match
     * it.
     */
    final void updateTotals()
    {
        totalLabel.setText(JournalDao.formatMoneyPlain(sumColumn(4)));
        itemCountLabel.setText("Item: "+lineTable.getRowCount());
        JournalDao.makeLabelBold(totalLabel);
        totalDiscountLabel.setText(JournalDao.formatMoneyPlain(totalDiscounts()));
    }

    /**
     * Rebuilds the line table from sale_order_line in id order, joining product_product for the
     * name. The subtotal is not stored and is worked out here as price times quantity, for example
     * 12.50 × 3 = 37.50, while column 7 takes the stored discounts value as it is. Money goes in
     * as formatted strings, matching what addSelectedProduct puts in the table.
     */
    private void loadLines()
    {
        JournalDao.clearTable(lineTable);

        DefaultTableModel model=(DefaultTableModel)lineTable.getModel();

        String sql="select a.product_id, b.name, a.quantity, a.price, a.system_user, a.discount, a.discounts, a.reference_user from sale_order_line a left join product_product b on a.product_id=b.id where a.order_id=? order by a.id asc ";
        
        try (PreparedStatement preparedStatement=JournalDao.prepareStatement(sql))
        {
            preparedStatement.setLong(1, orderId);
            
            try (ResultSet resultSet=preparedStatement.executeQuery())
            {
                while (resultSet.next())
                {
                    Vector<Object> row=new Vector<Object>();

                    row.add(resultSet.getLong("product_id"));
                    row.add(resultSet.getString("name"));

                    int quantity=resultSet.getInt("quantity");

                    row.add(quantity);

                    BigDecimal price=resultSet.getBigDecimal("price");
                    BigDecimal subtotal=price.multiply(BigDecimal.valueOf((long)quantity));

                    row.add(JournalDao.formatMoney(price, true));
                    row.add(JournalDao.formatMoney(subtotal, true));
                    row.add(resultSet.getString("system_user"));
                    // Column 6 is the unit discount from the discount column and column 7 the
                    // line's total discount from discounts, the same pair addSelectedProduct
                    // fills.
                    row.add(JournalDao.formatMoney(resultSet.getBigDecimal("discount"), true));
                    row.add(JournalDao.formatMoney(resultSet.getBigDecimal("discounts"), true));
                    // A missing reference user becomes an empty string, which is also what a new
                    // line starts with and what saveOrder writes back.
                    row.add(JournalDao.nullToEmpty(resultSet.getString("reference_user")));
                    model.addRow(row);
                }
            }
            catch (SQLException ex)
            {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
        catch (SQLException ex)
        {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }

        // Runs after the lines even when the queries failed, and replaces the current-user default
        // the constructor picked with the user saved on the order.
        JournalDao.selectComboText(orderUserComboBox, JournalDao.findString("sale_order", "system_user", orderId));
    }

    /**
     * Moves keyboard focus to the search text field.
     */
    static void requestSearchFocus(SaleOrderDialog dialog)
    {
        dialog.searchTextField.requestFocusInWindow();
    }

    /**
     * A result of 0 from confirmCloseDialog closes the dialog; anything else leaves it open with
     * its unsaved lines. The map entry is removed before dispose, otherwise openOrders would keep
     * pointing at a disposed dialog under this order id.
     */
    static void closeIfConfirmed(SaleOrderDialog dialog)
    {
        if (JournalDao.confirmCloseDialog(dialog)==0)
        {
            dialog.openOrders.remove(Long.valueOf(dialog.orderId));
            dialog.dispose();
        }
    }

    /**
     * With All ticked the text field and category combo are disabled, matching searchProducts,
     * which ignores both and lists every active product.
     */
    static void toggleAllFilter(SaleOrderDialog dialog)
    {
        dialog.searchTextField.setEnabled(!dialog.allCheckBox.isSelected());
        dialog.categoryComboBox.setEnabled(!dialog.allCheckBox.isSelected());
    }

    /**
     * Fills the product table with active products matching the search controls. The field name
     * and the operator are spliced into the SQL from the fixed combo entries, while the text and
     * the category id are bound as parameters 1 and 2. Example: field Name, text bolt, operator OR
     * and category 4 list active products whose upper-cased name contains BOLT plus every active
     * product in category 4; with AND only products meeting both tests appear.
     */
    static void searchProducts(SaleOrderDialog dialog)
    {
        String field=(String)dialog.searchFieldComboBox.getItemAt(dialog.searchFieldComboBox.getSelectedIndex());
        String text=dialog.searchTextField.getText().trim();
        // The category combo holds ValidationResult entries. Id 0 counts as no category in the
        // empty-search check below.
        int categoryId=((ValidationResult)dialog.categoryComboBox.getSelectedItem()).getCode();
        String operator=(String)dialog.operatorComboBox.getItemAt(dialog.operatorComboBox.getSelectedIndex());

        String sql;

        if (dialog.allCheckBox.isSelected())
        {
            // Binds no parameters, which is why the binding block below is skipped when All is
            // ticked.
            sql="select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 order by a.name asc";
        }
        else
        {
            // ID is matched exactly: the label goes through spacesToUnderscores to form the column
            // name, and the text is parsed to a long when it is bound.
            if (field.equalsIgnoreCase("id"))
            {
                sql="select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 and (a."
                        +JournalDao.spacesToUnderscores(field)+" = ? "+operator
                        +" a.category_id= ?)  order by a.name asc";
            }
            else
            {
                // With no text, the empty substring matches every name, so only the category may filter.
                if (text.isEmpty())
                {
                    operator="AND";
                }

                sql="select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 and (upper(a."
                        +JournalDao.spacesToUnderscores(field)+") like upper('%' || ? || '%') "+operator
                        +" a.category_id= ?)  order by a.name asc";
            }

            // Empty text with category 0 stops here, before the button is disabled or the table
            // cleared, so the previous results stay visible. For a non-ID field with no text and a
            // non-zero category, the forced AND lists only that category.
            if (text.isEmpty() && categoryId==0)
            {
                return;
            }
        }

        // Disabled while the query runs and enabled again after the try block, which both SQL
        // error paths also reach.
        dialog.searchButton.setEnabled(false);
        JournalDao.clearTable(dialog.productTable);

        try (PreparedStatement preparedStatement=JournalDao.prepareStatement(sql))
        {
            if (!dialog.allCheckBox.isSelected())
            {
                if (field.equalsIgnoreCase("id"))
                {
                    // For the ID field the text must parse as a long; the category id is bound
                    // second in both variants.
                    preparedStatement.setLong(1, JournalDao.parseLong(text));
                }
                else
                {
                    preparedStatement.setString(1, text);
                }

                preparedStatement.setInt(2, categoryId);
            }

            try (ResultSet resultSet=preparedStatement.executeQuery())
            {
                DefaultTableModel model=(DefaultTableModel)dialog.productTable.getModel();

                while (resultSet.next())
                {
                    long productId=resultSet.getLong("id");
                    int productType=resultSet.getInt("product_type");

                    Vector<Object> row=new Vector<Object>();

                    row.add(productId);
                    row.add(resultSet.getString("name"));
                    row.add(resultSet.getString("description"));
                    // The numeric product type is shown through findLabelById; the same number
                    // decides below whether stock is shown.
                    row.add(JournalDao.findLabelById(productType));
                    row.add(resultSet.getString("category"));
                    // The list price is looked up again per product through getListPrice rather
                    // than read from the result row, and stored as a formatted string that
                    // addSelectedProduct later parses back.
                    row.add(JournalDao.formatMoney(JournalDao.getListPrice(productId), true));

                    // Stock is only shown for product types 1 and 3
                    if (productType!=1 && productType!=3)
                    {
                        row.add("");
                    }
                    else
                    {
                        row.add(JournalDao.formatLong(JournalDao.getStockQuantity(productId), true));
                    }

                    model.addRow(row);
                }
            }
            catch (SQLException ex)
            {
                // A failure stops the loop, but rows already added stay in the table.
                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            }
        }
        catch (SQLException ex)
        {
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
        }

        dialog.searchButton.setEnabled(true);
        // Add follows removeButton rather than whatever setButtonsForTable left it at; the
        // constructor disables removeButton for an order that has a workflow, so a search never
        // turns Add back on for such an order.
        JournalDao.setButtonsForTable(dialog.productTable, new JButton[]{dialog.addButton});
        dialog.addButton.setEnabled(dialog.removeButton.isEnabled());
        dialog.productTable.requestFocusInWindow();
    }

    /**
     * Does nothing unless a product row is selected. Reads the product from the selected row,
     * prices one unit by the pricing mode and value, hands the finished row to addOrIncrementItem
     * along with the product id and quantity, then refreshes the totals. Nothing is written to the
     * database until saveOrder.
     */
    static void addSelectedProduct(SaleOrderDialog dialog)
    {
        if (dialog.productTable.getSelectedRow()>=0)
        {
            long productId=JournalDao.getSelectedId(dialog.productTable);
            String name=JournalDao.cellText(dialog.productTable, 1);
            // The quantity spinner model holds Integers, so this cast matches it.
            int quantity=(Integer)dialog.quantitySpinner.getValue();
            // The line user comes from lineUserComboBox, which stays on the current user unless
            // canSelectContacts allowed a change.
            String user=JournalDao.getComboText(dialog.lineUserComboBox);

            JournalDao.cellText(dialog.productTable, 3);

            // The list price is parsed back from the formatted text in column 5 of the product
            // table, not read again from the database.
            BigDecimal price=JournalDao.parseDecimalLocale(JournalDao.cellText(dialog.productTable, 5));
            BigDecimal discount=BigDecimal.ZERO;
            // Any text other than the four handled modes leaves the list price and a zero
            // discount, the same result as List Price.
            String pricing=JournalDao.getComboText(dialog.pricingComboBox);
            // BigDecimal.valueOf uses the double's canonical string, so a spinner value of 15.0
            // becomes 15.0 exactly rather than a long binary expansion.
            BigDecimal pricingValue=BigDecimal.valueOf(((Double)dialog.pricingValueSpinner.getValue()).doubleValue());

            // Work out the unit price and the unit discount from the chosen pricing mode
            if ("List Price".equals(pricing))
            {
                discount=BigDecimal.ZERO;
            }
            else if ("Discount (%)".equals(pricing))
            {
                // Discount (%) applies only when the value lies between 0 and 100 inclusive.
                // Outside that range the list price is kept and the discount stays zero. Example:
                // a list price of 80.00 at 15 gives a unit discount of 80.00 × 15 / 100 = 12.00, rounded
                // half up to two places, and a unit price of 68.00.
                if (pricingValue.compareTo(BigDecimal.valueOf(100L))<=0 && pricingValue.compareTo(BigDecimal.valueOf(0L))>=0)
                {
                    discount=price.multiply(pricingValue).divide(BigDecimal.valueOf(100L), 2, RoundingMode.HALF_UP);
                    price=price.subtract(discount);
                }
            }
            else if ("Custom".equals(pricing))
            {
                // A negative custom value is ignored, which leaves the list price and a zero
                // discount. Otherwise the custom value becomes the unit price and the gap to the list
                // price becomes the discount. That discount is floored at zero, so a price above it
                // never records a negative discount. Example: a list price of 80.00 with custom 95 gives
                // price 95 and discount 0, while custom 50 gives price 50 and discount 30.00.
                if (pricingValue.compareTo(BigDecimal.ZERO)>=0)
                {
                    discount=price.subtract(pricingValue);
                    price=pricingValue;

                    if (discount.compareTo(BigDecimal.ZERO)<0)
                    {
                        discount=BigDecimal.ZERO;
                    }
                }
            }
            else if ("Free".equals(pricing))
            {
                // Free records the whole list price as the discount, so the subtotal is zero while
                // the discount columns still show the value given away.
                discount=price;
                price=BigDecimal.ZERO;
            }

            // The column order must match the line table headers. saveOrder reads the id as a Long
            // at 0, the quantity as an Integer at 2, the money strings at 3, 6 and 7 and the
            // reference user at 8, which starts blank. The totals sum columns 4 and 7.
            Vector<Object> row=new Vector<Object>();

            row.add(productId);
            row.add(name);
            row.add(quantity);
            // Money columns hold formatted strings; sumColumn and saveOrder parse them back, so
            // formatting and parsing must stay reversible.
            row.add(JournalDao.formatMoney(price, true));
            // The subtotal is unit price times quantity: at 68.00 and a quantity of 3 it is
            // 204.00.
            row.add(JournalDao.formatMoney(price.multiply(BigDecimal.valueOf(quantity)), true));
            row.add(user);
            row.add(JournalDao.formatMoney(discount, true));
            // Column 7 is the total discount for the line: a unit discount of 12.00 at quantity 3
            // gives 36.00, which totalDiscounts sums across lines.
            row.add(JournalDao.formatMoney(discount.multiply(BigDecimal.valueOf(quantity)), true));
            row.add("");

            JournalDao.addOrIncrementItem(dialog.lineTable, productId, quantity, row);
            // The totals are recomputed from the table after the row is placed, so the labels
            // reflect the table as addOrIncrementItem left it.
            dialog.updateTotals();
            dialog.searchTextField.requestFocusInWindow();
        }
    }

    /**
     * Removes the selected line from the table only; the database keeps it until saveOrder
     * replaces all lines. selectRow then targets the same index, which now holds the line that
     * followed, and the totals are recomputed.
     */
    static void removeSelectedLine(SaleOrderDialog dialog)
    {
        int selectedRow;

        if ((selectedRow=dialog.lineTable.getSelectedRow())>=0)
        {
            JournalDao.getSelectedId(dialog.lineTable);
            JournalDao.getIntCell(dialog.lineTable, 2);
            ((DefaultTableModel)dialog.lineTable.getModel()).removeRow(selectedRow);
            JournalDao.selectRow(dialog.lineTable, selectedRow);
            dialog.updateTotals();
        }
    }

    /**
     * Writes the order in one transaction: the header update, a delete of every existing line,
     * then one insert per table row, committed only if all succeed. Any SQL error rolls back,
     * shows the message, re-enables Save and returns with the dialog still open, so the user can
     * retry without losing edits. Success disposes the dialog and pushes the new total and note
     * into the parent table.
     */
    static void saveOrder(SaleOrderDialog dialog)
    {
        // Save stays disabled after a successful save, since the dialog is disposed. It is
        // enabled again on a failure.
        dialog.saveButton.setEnabled(false);

        String sql="update sale_order set total=?, note=?, system_user=?, discounts=? where id=?";

        // Both sums come from the table before the transaction starts, column 4 for the total and
        // column 7 for the discounts; for an empty table both are zero.
        BigDecimal total=dialog.sumColumn(4);
        BigDecimal discounts=dialog.sumColumn(7);
        // The trimmed note goes to sale_order.note and, after success, into column 5 of the parent
        // table.
        String note=JournalDao.nullToEmpty(dialog.noteField.getText()).trim();

        // Auto-commit is turned off so the statements below form one transaction that ends in
        // commitTransaction or rollbackTransaction.
        JournalDao.setAutoCommit(false);

        try (PreparedStatement preparedStatement=JournalDao.prepareStatement(sql))
        {
            preparedStatement.setBigDecimal(1, total);
            preparedStatement.setString(2, note);
            preparedStatement.setString(3, JournalDao.getComboText(dialog.orderUserComboBox));
            preparedStatement.setBigDecimal(4, discounts);
            preparedStatement.setLong(5, dialog.orderId);

            // executeUpdate returns a row count of zero or more, so this branch runs whenever the
            // update does not throw, even if no sale_order row has this id.
            if (preparedStatement.executeUpdate()>=0)
            {
                // The lines of the order are replaced as a whole
                String deleteSql="delete from sale_order_line where order_id=?";

                // All existing lines are deleted and rewritten from the table, so rows removed in
                // the dialog disappear and a cleared table saves an order with no lines.
                try (PreparedStatement deleteStatement=JournalDao.prepareStatement(deleteSql))
                {
                    deleteStatement.setLong(1, dialog.orderId);
                    deleteStatement.executeUpdate();
                }
                catch (SQLException ex)
                {
                    // A failed delete rolls back the header update too, and Save is enabled again
                    // for a retry.
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                    dialog.saveButton.setEnabled(true);
                    return;
                }

                DefaultTableModel model=(DefaultTableModel)dialog.lineTable.getModel();

                for (int i=0;i<model.getRowCount();i++)
                {
                    String insertSql="insert into sale_order_line(order_id, product_id, quantity, price, system_user, discount, discounts, reference_user) values(?, ?, ?, ?, ?, ?, ?, ?)";

                    try (PreparedStatement insertStatement=JournalDao.prepareStatement(insertSql))
                    {
                        insertStatement.setLong(1, dialog.orderId);
                        // The casts match what loadLines and addSelectedProduct put in each
                        // column: a Long id at 0, an Integer quantity at 2 and Strings elsewhere.
                        insertStatement.setLong(2, (Long)model.getValueAt(i, 0));
                        insertStatement.setInt(3, (Integer)model.getValueAt(i, 2));
                        // Price, unit discount and total discount are parsed back from their
                        // formatted strings after trimming.
                        insertStatement.setBigDecimal(4, JournalDao.parseDecimalLocale(((String)model.getValueAt(i, 3)).trim()));
                        // Column 5 is the line user and column 8 the reference user, both stored
                        // as plain text.
                        insertStatement.setString(5, (String)model.getValueAt(i, 5));
                        insertStatement.setBigDecimal(6, JournalDao.parseDecimalLocale(((String)model.getValueAt(i, 6)).trim()));
                        insertStatement.setBigDecimal(7, JournalDao.parseDecimalLocale(((String)model.getValueAt(i, 7)).trim()));
                        insertStatement.setString(8, (String)model.getValueAt(i, 8));
                        insertStatement.executeUpdate();
                    }
                    catch (SQLException ex)
                    {
                        // The rollback also undoes the header update and the delete, so a failure
                        // on any one line leaves the stored order as it was.
                        JournalDao.rollbackTransaction();
                        JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                        dialog.saveButton.setEnabled(true);
                        return;
                    }
                }

                JournalDao.commitTransaction();
                JournalDao.showInformation(dialog, "Data saved successfully");
                // Removed from openOrders before dispose, as in closeIfConfirmed.
                dialog.openOrders.remove(Long.valueOf(dialog.orderId));
                dialog.dispose();
            }
        }
        catch (SQLException ex)
        {
            JournalDao.rollbackTransaction();
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            dialog.saveButton.setEnabled(true);
            return;
        }

        // Reached only after a commit, since every failure path above returns.
        if (dialog.parentTable!=null)
        {
            // Columns 3 and 5 of the parent table receive the formatted total and the note; the
            // row is found by order id.
            JournalDao.updateCellById(dialog.parentTable, dialog.orderId, 3, JournalDao.formatMoney(total, true));
            JournalDao.updateCellById(dialog.parentTable, dialog.orderId, 5, note);
            JournalDao.selectRowByIdAndClick(dialog.parentTable, dialog.orderId, dialog.parentRefreshButton);
        }
    }

    /**
     * Sets the reference user of the selected line, chosen from the system users. The blank
     * entry clears it. Like every line change, it is written only by Save.
     */
    void openSelectedResourceDialog()
    {
        int selectedRow=lineTable.getSelectedRow();

        if (selectedRow>=0)
        {
            JComboBox<String> referenceCombo=new JComboBox<String>();
            JournalDao.fillComboDistinct(referenceCombo, "system_contact", "system_user");
            // The blank first entry lets the user clear the reference; choosing it writes an empty
            // value into column 8.
            referenceCombo.insertItemAt("", 0);
            JournalDao.selectComboText(referenceCombo, JournalDao.cellText(lineTable, 8));

            // Cancel or closing the prompt leaves column 8 unchanged.
            if (JOptionPane.showConfirmDialog(this, referenceCombo, referenceButton.getText(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)==JOptionPane.OK_OPTION)
            {
                // The chosen text is written into the model at column 8, where saveOrder reads it
                // as reference_user.
                lineTable.getModel().setValueAt(JournalDao.getComboText(referenceCombo), selectedRow, 8);
            }
        }
    }

    /**
     * Empties the line table and zeroes the labels; the database is untouched until Save, which
     * would then delete every line of the order and store a total and discount of zero.
     */
    static void clearLines(SaleOrderDialog dialog)
    {
        JournalDao.clearTable(dialog.lineTable);
        dialog.updateTotals();
    }
    
}
