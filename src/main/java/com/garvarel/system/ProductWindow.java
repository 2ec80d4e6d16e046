/*
 * Builds the product search window: a filter row above a single-selection product table, with rows
 * of action buttons below. The constructor lays out the components and registers the window under
 * "Product" in the shared openWindows map. It then fills the filter combos and passes buttons to
 * the JournalDao privilege helpers. refreshResults turns the filter into a parameterized query
 * over product_product left-joined to product_category, refills the table and reapplies button
 * states. The static helpers receive the window and act on the selected row, reading the Type text
 * in column 3 where a feature depends on product type.
 */
package com.garvarel.system;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class ProductWindow extends JFrame {
    /**
     * Shared map from module name to open frame. This window adds itself under "Product", and
     * ProductWindowListener removes that entry when closing is confirmed.
     */
    HashMap openWindows = null;
    /**
     * Cache of inventory value dialogs keyed by the chosen date's getTime() value; the map is also
     * handed to each HtmlViewerDialog it creates.
     */
    HashMap inventoryWindows = null;
    /**
     * These fields are package-private so listener classes in this package can reach them, as
     * CategoryEditorListener does with this button's text and with typeComboBox.
     */
    JButton categoryEditorButton;
    JButton inventoryValueButton;
    JTable productTable;
    JComboBox firstOperatorComboBox;
    JComboBox categoryComboBox;
    JCheckBox allCheckBox;
    JComboBox typeComboBox;
    JComboBox searchFieldComboBox;
    JTextField searchTextField;
    private JButton deleteButton;
    private JButton editButton;
    private JButton exportButton;
    private JButton kitEditorButton;
    private JButton kitMovesButton;
    private JButton newButton;
    private JComboBox secondOperatorComboBox;
    private JButton stockAdjustmentButton;
    private JButton reportsButton;
    private JLabel statusLabel;
    private JScrollPane tableScrollPane;
    private JButton searchButton;
    private JButton printButton;
    private JComboBox scriptComboBox;
    private JButton runButton;

    public ProductWindow(HashMap openWindows) {
        this.searchFieldComboBox = new JComboBox();
        this.searchTextField = new JTextField();
        this.categoryComboBox = new JComboBox();
        this.firstOperatorComboBox = new JComboBox();
        this.allCheckBox = new JCheckBox();
        this.searchButton = new JButton();
        this.tableScrollPane = new JScrollPane();
        this.productTable = new JTable();
        this.newButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.stockAdjustmentButton = new JButton();
        this.statusLabel = new JLabel();
        this.secondOperatorComboBox = new JComboBox();
        this.typeComboBox = new JComboBox();
        this.kitEditorButton = new JButton();
        this.categoryEditorButton = new JButton();
        this.kitMovesButton = new JButton();
        this.printButton = new JButton();
        this.reportsButton = new JButton();
        this.exportButton = new JButton();
        this.inventoryValueButton = new JButton();
        this.scriptComboBox = new JComboBox();
        this.runButton = new JButton();
        // 0 is DO_NOTHING_ON_CLOSE, so the frame is disposed only by ProductWindowListener after
        // the user confirms.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(950, 500));
        this.addWindowListener(new ProductWindowListener(this));
        // refreshResults turns the chosen entry into a column name of product_product via
        // spacesToUnderscores, so a new entry needs a matching column.
        this.searchFieldComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Name", "ID", "Code", "Description" }));
        this.searchTextField.setName("text");
        // Joins the text condition to the type condition in the WHERE clause.
        this.firstOperatorComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "OR", "AND" }));
        this.allCheckBox.setMnemonic('l');
        this.allCheckBox.setText("All");
        this.allCheckBox.addActionListener(new AllCheckBoxListener(this));
        this.searchButton.setMnemonic('h');
        this.searchButton.setText("Search");
        this.searchButton.setName("search");
        this.searchButton.addActionListener(new SearchButtonListener(this));
        // Column order is relied on elsewhere: index 3 (Type) is read by cellText for kit and
        // stockable checks, 5 and 6 get right-aligned renderers, and 5 is rewritten after kit
        // edits.
        this.productTable.setModel(new ColumnEditableTableModel(new Object[][] {},
                new String[] { "ID", "Name", "Description", "Type", "Category", "List Price", "Stock Quantity" }));
        // 0 is SINGLE_SELECTION; every row action works on one selected id.
        this.productTable.setSelectionMode(0);
        this.productTable.getTableHeader().setReorderingAllowed(false);
        this.tableScrollPane.setViewportView(this.productTable);
        this.newButton.setMnemonic('N');
        this.newButton.setText("New");
        this.newButton.addActionListener(new ProductWindowFirstActionListener(this));
        this.editButton.setMnemonic('E');
        this.editButton.setText("Edit");
        this.editButton.addActionListener(new ProductWindowSecondActionListener(this));
        this.deleteButton.setMnemonic('D');
        this.deleteButton.setText("Delete");
        this.deleteButton.addActionListener(new ProductWindowThirdActionListener(this));
        this.stockAdjustmentButton.setMnemonic('S');
        this.stockAdjustmentButton.setText("Stock Adjustment");
        this.stockAdjustmentButton.addActionListener(new StockAdjustmentButtonListener(this));
        this.statusLabel.setText(" ");
        // Joins the type condition to the category condition.
        this.secondOperatorComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "OR", "AND" }));
        this.typeComboBox.setMinimumSize(new Dimension(100, 28));
        this.kitEditorButton.setMnemonic('K');
        this.kitEditorButton.setText("Product Kit Editor");
        this.kitEditorButton.addActionListener(new KitEditorButtonListener(this));
        this.categoryEditorButton.setMnemonic('C');
        this.categoryEditorButton.setText("Category Editor");
        this.categoryEditorButton.addActionListener(new CategoryEditorListener(this));
        this.kitMovesButton.setMnemonic('V');
        this.kitMovesButton.setText("Product Kit Moves");
        this.kitMovesButton.addActionListener(new KitMovesButtonListener(this));
        this.printButton.setText("Print");
        this.printButton.addActionListener(new ProductWindowFourthActionListener(this));
        this.reportsButton.setMnemonic('T');
        this.reportsButton.setText("Reports");
        this.reportsButton.addActionListener(new ReportsButtonListener(this));
        this.exportButton.setText("Export");
        this.exportButton.addActionListener(new ProductWindowFifthActionListener(this));
        this.inventoryValueButton.setMnemonic('A');
        this.inventoryValueButton.setText("Inventory Value");
        this.inventoryValueButton.addActionListener(new InventoryValueButtonListener(this));
        this.scriptComboBox.setName("script");
        this.runButton.setMnemonic('R');
        this.runButton.setText("Run");
        this.runButton.addActionListener(new NoOpActionListener2());
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontal order, top to bottom: script row, category editor and inventory value, status
        // with export and print, the table, the filter row, then the action buttons. The vertical
        // group stacks them filter row first and script row last.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.scriptComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.runButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addComponent(this.categoryEditorButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.inventoryValueButton)).addGroup(layout.createSequentialGroup().addGap(2, 2, 2).addComponent(this.statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.printButton)).addComponent(this.tableScrollPane, GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.searchFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.searchTextField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.firstOperatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.categoryComboBox, 0, 159, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.secondOperatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.typeComboBox, 0, 163, Short.MAX_VALUE).addGap(39, 39, 39).addComponent(this.allCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.searchButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.newButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.editButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.deleteButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.stockAdjustmentButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.kitEditorButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.kitMovesButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(this.reportsButton))).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.searchFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.categoryComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.firstOperatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.allCheckBox).addComponent(this.searchButton).addComponent(this.secondOperatorComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.tableScrollPane, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.statusLabel).addComponent(this.printButton).addComponent(this.exportButton)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.newButton).addComponent(this.editButton).addComponent(this.deleteButton).addComponent(this.stockAdjustmentButton).addComponent(this.kitEditorButton).addComponent(this.kitMovesButton).addComponent(this.reportsButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.categoryEditorButton).addComponent(this.inventoryValueButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.scriptComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(this.runButton)).addGap(23, 23, 23)));
        this.setSize(new Dimension(960, 530));
        this.setLocationRelativeTo(null);

        // The map must be non-null here, because this window is put into it before the rest of
        // initialization.
        this.openWindows = openWindows;
        this.openWindows.put("Product", this);
        this.inventoryWindows = new HashMap();
        this.initializeAttributes();
        this.applyAccessRules();
        JournalDao.setupScriptControls(this, this.productTable, this.scriptComboBox, this.runButton, "product");
    }

    private void initializeAttributes() {
        JournalDao.applyLogoIcon(this);

        this.setTitle("Product");
        JournalDao.bindEnterToButton(this.searchTextField, this.searchButton);
        // Size and column widths are restored under the "Product" key, the same key
        // ProductWindowListener uses to save them on close.
        JournalDao.restoreFrameSize(this, "Product");
        JournalDao.restoreColumnWidths(this.productTable, "Product");
        JournalDao.updateRowCountLabel(this.productTable, this.statusLabel);
        // The same buttons are passed again at the end of every refreshResults.
        JournalDao.setButtonsForTable(this.productTable,
                new JButton[] { this.editButton, this.deleteButton, this.stockAdjustmentButton, this.kitEditorButton });
        // The names are crossed: typeComboBox holds categories from product_category, and
        // categoryComboBox holds the types from JournalDao.productTypes. refreshResults reads them
        // the same crossed way.
        JournalDao.fillComboByName(this.typeComboBox, "product_category", "Category: ");
        JournalDao.fillComboFromVector(this.categoryComboBox, JournalDao.productTypes, "Type: ");
        // Columns 5 and 6 are List Price and Stock Quantity.
        JournalDao.setMonospaceRightRenderer(this.productTable, 5);
        JournalDao.setMonospaceRightRenderer(this.productTable, 6);
        // Enabled only when insert, update and delete on product_category all return true;
        // applyAccessRules, which runs afterwards, also receives this button.
        this.categoryEditorButton.setEnabled(false);
        if (JournalDao.canInsert("product_category") && JournalDao.canUpdate("product_category")
                && JournalDao.canDelete("product_category")) {
            this.categoryEditorButton.setEnabled(true);
        }
    }

    /**
     * Buttons with several requirements get a list: stock adjustment needs warehouseAll; kit moves
     * needs warehouseAll and productAll; inventory value needs report2 and productAll. This also
     * runs at the end of refreshResults, after the table-based button updates.
     */
    private void applyAccessRules() {
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.productAll, new JButton[] { this.newButton, this.editButton,
                this.deleteButton, this.kitEditorButton, this.categoryEditorButton });
        List privileges = new ArrayList();
        privileges.add(PrivilegeRegistry.warehouseAll);
        JournalDao.setPrivilegeButtonForAll(privileges, this.stockAdjustmentButton);
        privileges = new ArrayList();
        privileges.add(PrivilegeRegistry.warehouseAll);
        privileges.add(PrivilegeRegistry.productAll);
        JournalDao.setPrivilegeButtonForAll(privileges, this.kitMovesButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, this.printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, this.exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.report1, this.reportsButton);
        privileges = new ArrayList();
        privileges.add(PrivilegeRegistry.report2);
        privileges.add(PrivilegeRegistry.productAll);
        JournalDao.setPrivilegeButtonForAll(privileges, this.inventoryValueButton);
    }

    /**
     * Returns true when a new product may not be created. limitExceeded starts true, so a failed
     * query or an empty result also counts as reached and shows the registration message. Example:
     * with no licensee, 9 active products gives false and 10 gives true.
     */
    final boolean isProductLimitReached() {
        boolean limitExceeded = true;

        // Without a licensee, new products are allowed only while fewer than ten are active.
        if (JournalDao.getLicensee().isEmpty()) {
            String sql = "select count(id) as count from product_product where active=1";

            try (Statement st = JournalDao.createStatement()) {
                try (ResultSet rs = st.executeQuery(sql)) {
                    if (rs.next() && rs.getInt("count") < 10) {
                        limitExceeded = false;
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }

            if (limitExceeded) {
                String message = JournalDao.getRegistrationMessage();
                JournalDao.showInformation(this, message);
            }
        } else {
            limitExceeded = false;
        }

        return limitExceeded;
    }

    /**
     * Reads the filter, builds the SQL and binds three parameters unless All is checked, then
     * rebuilds the table rows. Each row gets its list price and, for some types, its stock
     * quantity through separate JournalDao calls.
     */
    final void refreshResults() {
        String fieldName = (String) this.searchFieldComboBox
                .getItemAt(this.searchFieldComboBox.getSelectedIndex());
        String fieldText = this.searchTextField.getText().trim();
        ValidationResult selectedTypeItem = (ValidationResult) this.categoryComboBox
                .getSelectedItem();
        ValidationResult selectedCategoryItem = (ValidationResult) this.typeComboBox
                .getSelectedItem();
        // A code of 0 is treated as "nothing chosen" by the early return below.
        int selectedTypeId = selectedTypeItem.getCode();
        int selectedCategoryId = selectedCategoryItem.getCode();
        // criteria and categoryOperator are only ever "OR" or "AND", taken from fixed combo models, and
        // are spliced into the SQL as text.
        String criteria = (String) this.firstOperatorComboBox
                .getItemAt(this.firstOperatorComboBox.getSelectedIndex());
        String categoryOperator = (String) this.secondOperatorComboBox
                .getItemAt(this.secondOperatorComboBox.getSelectedIndex());
        String sql;
        // All ignores every filter and the query has no parameters, so nothing is bound later.
        if (this.allCheckBox.isSelected()) {
            sql = "select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 order by a.name asc";
        } else {
            // ID is matched by equality and bound as a long.
            if (fieldName.equalsIgnoreCase("id")) {
                sql = (new StringBuilder(
                        "select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 and (a."))
                                .append(JournalDao.spacesToUnderscores(fieldName))
                                .append(" = ? ").append(criteria).append(" a.product_type=? ")
                                .append(categoryOperator).append(" a.category_id= ?)  order by a.name asc")
                                .toString();
            } else {
                // A case-insensitive substring match: "bolt" finds "Hex Bolt M8". With no text, the
                // empty substring matches every name, so only the type and category may filter.
                if (fieldText.isEmpty()) {
                    // SQL gives AND priority over OR, so the clause reads text OR (type AND
                    // category) when the operators are OR and AND. For example, "bolt" with OR,
                    // AND finds every bolt plus anything matching both type and category. Forcing
                    // AND here keeps the always-true empty match from turning OR into "all rows".
                    criteria = "AND";
                }
                sql = (new StringBuilder(
                        "select *,b.name as category from product_product a left join product_category b on a.category_id=b.id where a.active=1 and (upper(a."))
                                .append(JournalDao.spacesToUnderscores(fieldName))
                                .append(") like upper('%' || ? || '%') ").append(criteria)
                                .append(" a.product_type=? ").append(categoryOperator)
                                .append(" a.category_id= ?)  order by a.name asc")
                                .toString();
            }

            // Returns before the table is cleared, so the previous results stay visible when no
            // filter is set.
            if (fieldText.isEmpty() && selectedTypeId == 0 && selectedCategoryId == 0) {
                return;
            }
        }

        // The catches below do not return, so the button is re-enabled even after an SQL error.
        this.searchButton.setEnabled(false);
        JournalDao.clearTable(this.productTable);

        try (PreparedStatement prepSt = JournalDao.prepareStatement(sql)) {
            if (!this.allCheckBox.isSelected()) {
                if (fieldName.equalsIgnoreCase("id")) {
                    // Parameter order follows the placeholders: 1 is the text or id, 2 the type
                    // code from categoryComboBox, 3 the category id from typeComboBox.
                    prepSt.setLong(1, JournalDao.parseLong(fieldText));
                } else {
                    prepSt.setString(1, fieldText);
                }

                prepSt.setInt(2, selectedTypeId);
                prepSt.setInt(3, selectedCategoryId);
            }

            try (ResultSet rs = prepSt.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel) this.productTable
                        .getModel();

                while (rs.next()) {
                    // Values are added in the same order as the table columns.
                    long recordId = rs.getLong("id");
                    int code = rs.getInt("product_type");
                    Vector row = new Vector();
                    row.add(recordId);
                    row.add(rs.getString("name"));
                    row.add(rs.getString("description"));
                    row.add(JournalDao.findLabelById(code));
                    row.add(rs.getString("category"));
                    // The list price comes from getListPrice for each row rather than from the
                    // result set.
                    row.add(JournalDao.formatMoney(JournalDao.getListPrice(recordId), true));
                    // Only product_type codes 1 and 3 get a stock quantity; every other code shows
                    // an empty cell.
                    if (code != 1 && code != 3) {
                        row.add("");
                    } else {
                        row.add(JournalDao.formatLong(JournalDao.getStockQuantity(recordId), true));
                    }

                    model.addRow(row);
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }

        this.searchButton.setEnabled(true);
        JournalDao.updateRowCountLabel(this.productTable, this.statusLabel);
        JournalDao.setButtonsForTable(this.productTable,
                new JButton[] { this.editButton, this.deleteButton, this.stockAdjustmentButton, this.kitEditorButton });
        this.productTable.requestFocusInWindow();
        // Privilege handling runs last, after setButtonsForTable has received several of the same
        // buttons.
        this.applyAccessRules();
    }

    /**
     * While All is checked, the text field and the type and category combos are disabled; the
     * field and operator combos stay enabled.
     */
    static void toggleSearchFields(ProductWindow window) {
        window.searchTextField.setEnabled(!window.allCheckBox.isSelected());
        window.categoryComboBox.setEnabled(!window.allCheckBox.isSelected());
        window.typeComboBox.setEnabled(!window.allCheckBox.isSelected());
    }

    /**
     * Short-circuit evaluation means the dialog is never opened when the limit is reached. A
     * returned id above -1 means a product was saved. The search fields are then reset to the
     * dialog's search value so the new row appears and can be selected by id.
     */
    static void createProduct(ProductWindow window) {
        ProductDetailDialog dialog;
        long newId;
        if (!window.isProductLimitReached()
                && (newId = (dialog = new ProductDetailDialog(0L, window.productTable)).getProductId()) > -1L) {
            JournalDao.resetSearchFields(window.searchFieldComboBox, window.searchTextField, dialog.getSearchValue(),
                    window.firstOperatorComboBox, window.allCheckBox);
            window.refreshResults();
            if (window.productTable.getRowCount() > 0) {
                int row = JournalDao.findRowById(window.productTable, newId);
                JournalDao.selectRow(window.productTable, row);
            }
        }
    }

    /**
     * Opens the detail dialog for the selected id and passes it the table; no refresh happens
     * here.
     */
    static void editProduct(ProductWindow window) {
        if (window.productTable.getSelectedRow() >= 0) {
            long productId = JournalDao.getSelectedId(window.productTable);
            new ProductDetailDialog(productId, window.productTable);
        }
    }

    /**
     * Deletes the selected product inside one transaction. The confirmation text also chooses the
     * follow-up: removal from kits when other kits use the product, which takes precedence over
     * the kit check, or deletion of the contents when the product is itself a kit.
     */
    static void deleteProduct(ProductWindow window) {
        int selectedRow;
        if ((selectedRow = window.productTable.getSelectedRow()) >= 0) {
            long productId = JournalDao.getSelectedId(window.productTable);
            String productType = JournalDao.cellText(window.productTable, 3);
            String message = "Are you sure you want to delete the selected item?";
            if (JournalDao.countKitsUsingProduct(productId) > 0) {
                message = "This product is a part of some product kits.\nAre you sure you want to delete this product and remove its references in all product kits?";
            } else if (productType.equalsIgnoreCase("Kit")) {
                message = "This product is a kit.\nAre you sure you want to delete this product and all its contents?";
            }
            // A return of 0 is taken as confirmation.
            if (JournalDao.confirmAction(window, message) == 0) {
                JournalDao.setAutoCommit(false);
                String error;
                // The DAO calls report failure as a non-empty string, and any failure rolls back
                // the whole transaction.
                if (!(error = JournalDao.deleteRecord("product_product", productId)).isEmpty()) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(window, error);
                    return;
                }
                // The follow-up is picked by comparing the message text, so these strings must
                // stay identical to the ones set above. For a plain product neither branch runs,
                // and error stays the empty string from the delete.
                if (message.equals("This product is a kit.\nAre you sure you want to delete this product and all its contents?")) {
                    error = JournalDao.deleteKitComponents(productId);
                } else if (message.equals("This product is a part of some product kits.\nAre you sure you want to delete this product and remove its references in all product kits?")) {
                    error = JournalDao.deleteKitsOfSource(productId);
                }
                if (!error.isEmpty()) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(window, error);
                    return;
                }
                JournalDao.commitTransaction();
                window.refreshResults();
                // Selects the same row index, so the product that moved into the deleted row's
                // place is selected.
                JournalDao.selectRow(window.productTable, selectedRow);
            }
        }
    }

    static void adjustStock(ProductWindow window) {
        // The configuration check runs before the selection check, so this error shows even with
        // no row selected.
        if (!JournalDao.hasCategory3Configured()) {
            JournalDao.showError(window, "Account configuration is not complete");
            return;
        }
        if (window.productTable.getSelectedRow() >= 0) {
            long productId = JournalDao.getSelectedId(window.productTable);
            // Column 3 holds the type label, which must read "Stockable" (ignoring case).
            if (!JournalDao.cellText(window.productTable, 3).equalsIgnoreCase("Stockable")) {
                JournalDao.showError(window, "This feature is only applicable to stockable product");
                return;
            }
            new StockAdjustDialog(productId, window.productTable);
        }
    }

    static void editProductKit(ProductWindow window) {
        if (window.productTable.getSelectedRow() >= 0) {
            long productId = JournalDao.getSelectedId(window.productTable);
            if (!JournalDao.cellText(window.productTable, 3).equalsIgnoreCase("Kit")) {
                JournalDao.showError(window, "This feature is only applicable to product kit");
                return;
            }
            new ProductKitDialog(productId);
            String listPrice = JournalDao.formatMoney(JournalDao.getListPrice(productId), true);
            // After the kit dialog, column 5 for that id is recomputed from getListPrice so the
            // row reflects changes made there.
            JournalDao.updateCellById(window.productTable, productId, 5, listPrice);
        }
    }

    static void showKitMoves(ProductWindow window) {
        if (window.productTable.getSelectedRow() >= 0) {
            long productId = JournalDao.getSelectedId(window.productTable);
            if (!JournalDao.cellText(window.productTable, 3).equalsIgnoreCase("Kit")) {
                JournalDao.showError(window, "This feature is only applicable to product kit");
                return;
            }
            // A kit with no components is rejected before its moves dialog opens.
            if (JournalDao.countKitComponents(productId) <= 0) {
                JournalDao.showError(window, "Selected product kit is empty");
                return;
            }
            new ProductKitMovesDialog(productId);
            JournalDao.refreshKitQuantities(window.productTable, productId);
        }
    }

    static void printTable(ProductWindow window) {
        JournalDao.printTable(window.productTable, "Product");
    }

    static void showReports(ProductWindow window) {
        // No selection check is made; whatever getSelectedId returns is passed to the dialog.
        long productId = JournalDao.getSelectedId(window.productTable);
        new ProductReportsDialog(window, productId);
    }

    static void exportTable(ProductWindow window) {
        JournalDao.showTableView(window.productTable, "Product");
    }

    static void showInventoryValue(ProductWindow window) {
        // Refuses to run on an empty table, since the report is built from the rows currently
        // shown.
        if (window.productTable.getModel().getRowCount() <= 0) {
            JournalDao.showError(window, "Search result is empty");
            return;
        }
        JXDatePicker picker = new JXDatePicker(new Date());
        JournalDao.setupEditableDatePicker(picker);
        JLabel label = new JLabel("Search result inventory value up to");
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(label, "North");
        panel.add(picker, "Center");
        // 2 is OK_CANCEL_OPTION, -1 is PLAIN_MESSAGE, and a return of 0 is OK_OPTION.
        if (JOptionPane.showConfirmDialog(window, panel, "Please Input", 2, -1) == 0) {
            java.sql.Date date = JournalDao.getPickerDate(picker);
            HtmlViewerDialog valueWindow;
            // One inventory value window is kept per selected date.
            if (!window.inventoryWindows.containsKey(date.getTime())) {
                String query = JournalDao.buildStockValuationReport(window.productTable, date,
                        window.inventoryValueButton.getText());
                valueWindow = new HtmlViewerDialog(window, false, date.getTime(), query,
                        window.inventoryValueButton.getText(), window.inventoryWindows);
            } else {
                valueWindow = (HtmlViewerDialog) window.inventoryWindows.get(date.getTime());
            }
            valueWindow.setVisible(true);
        }
    }
}
