/*
 * Modal window for moving stock between a kit product and its components. It shows the kit's
 * description and current stock, lists each component with its per-kit quantity and, for some
 * product types, its own stock, and takes a signed quantity from a spinner. All setup, including
 * the database lookups and the table fill, runs in the constructor, which ends by showing the
 * dialog, so the constructor returns only after the modal window closes. SaveKitMovesListener
 * reads productId, itemsTable and quantitySpinner from this object, and
 * ProductKitMovesWindowListener confirms before disposing it.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

public final class ProductKitMovesDialog extends JDialog {
    /**
     * Kit product whose components are listed; it must be set before loadKitItems runs, since the
     * query binds it.
     */
    long productId = 0;
    private JLabel idLabel;
    JTable itemsTable;
    private JLabel quantityLabel;
    JSpinner quantitySpinner;
    JButton saveButton;
    private JScrollPane itemsScroll;
    private JLabel stockQuantityLabel;
    private JLabel stockLabel;

    public ProductKitMovesDialog(long productId) {
        this.idLabel = new JLabel();
        this.quantityLabel = new JLabel();
        this.quantitySpinner = new JSpinner();
        this.itemsScroll = new JScrollPane();
        this.itemsTable = new JTable();
        this.saveButton = new JButton();
        this.stockQuantityLabel = new JLabel();
        this.stockLabel = new JLabel();
        // Do nothing on close, so the close button only reaches ProductKitMovesWindowListener,
        // which decides whether to dispose.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(620, 360));
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(new ProductKitMovesWindowListener(this));
        this.idLabel.setText("ID");
        this.quantityLabel.setDisplayedMnemonic('Q');
        this.quantityLabel.setLabelFor(this.quantitySpinner);
        this.quantityLabel.setText("Quantity");
        // Starts at 1 with step 1 and no bounds; the lower bound is set further down once the
        // kit's stock is known, and positive values are checked only when saving.
        this.quantitySpinner.setModel(new SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
        // SaveKitMovesListener casts column 0 to Long and column 2 to Integer, which loadKitItems
        // supplies by boxing getLong and getInt.
        this.itemsTable.setModel(new KitMovesItemsTableModel(new Object[0][], new String[]{"ID", "Name", "Quantity", "Stock Quantity"}));
        this.itemsTable.setSelectionMode(0);
        this.itemsTable.getTableHeader().setReorderingAllowed(false);
        this.itemsScroll.setViewportView(this.itemsTable);
        this.saveButton.setMnemonic('S');
        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new SaveKitMovesListener(this));
        this.stockQuantityLabel.setFont(this.stockQuantityLabel.getFont().deriveFont(this.stockQuantityLabel.getFont().getStyle() | 2));
        this.stockQuantityLabel.setText("Stock Quantity");
        this.stockLabel.setText("Stock");
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.stockQuantityLabel, -2, 177, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.stockLabel).addContainerGap(-1, 32767)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.idLabel, -1, -1, 32767).addGroup(layout.createSequentialGroup().addComponent(this.quantityLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.quantitySpinner, -1, 72, 32767).addGap(384, 384, 384).addComponent(this.saveButton)).addComponent(this.itemsScroll)).addGap(24, 24, 24)))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.idLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.stockQuantityLabel).addComponent(this.stockLabel, -2, 15, -2)).addGap(18, 18, 18).addComponent(this.itemsScroll, -1, 207, 32767).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.quantityLabel, -1, -1, 32767).addComponent(this.quantitySpinner, -2, -1, -2).addComponent(this.saveButton)).addGap(24, 24, 24)));
        this.setSize(new Dimension(630, 390));
        this.setLocationRelativeTo(null);
        // Assigned after the layout but before the lookups and loadKitItems, all of which need it.
        this.productId = productId;
        JournalDao.bindEscapeToClose(this);
        JournalDao.setMonospaceRightRenderer(this.itemsTable, 2);
        JournalDao.setMonospaceRightRenderer(this.itemsTable, 3);
        // Read once here and used both for the stock label and the spinner minimum; the save
        // listener reads it again at click time.
        int availableStockQuantity = JournalDao.getStockQuantity(productId);
        this.setTitle("Product Kit Moves");
        this.idLabel.setText(JournalDao.describeProductWithPrice(productId));
        this.stockLabel.setText(JournalDao.formatLong(availableStockQuantity, true));
        // Negative quantities move kits back into components, at most the kit's current stock
        SpinnerNumberModel spinnerModel = (SpinnerNumberModel)this.quantitySpinner.getModel();
        // With a kit stock of 7 the minimum becomes -7, so the spinner accepts -7 and up; a stock
        // of 0 gives a minimum of 0.
        spinnerModel.setMinimum(-1 * availableStockQuantity);
        this.quantitySpinner.setModel(spinnerModel);
        // The table is filled before setVisible because a modal dialog blocks that call until it
        // closes.
        this.loadKitItems();
        this.setVisible(true);
    }

    private void loadKitItems() {
        // Empties the table first, so each call starts from no rows.
        JournalDao.clearTable(this.itemsTable);
        DefaultTableModel model = (DefaultTableModel)this.itemsTable.getModel();
        // The left join keeps component rows whose product is missing; their name reads as null
        // and getInt returns 0 for the null type. Rows follow the order of the kit table's ids.
        String query = "select a.source_product_id, b.name, a.quantity, b.product_type from product_kit a left join product_product b on a.source_product_id=b.id where a.kit_product_id=? order by a.id asc ";
        try (PreparedStatement pstmt = JournalDao.prepareStatement(query);) {
            pstmt.setLong(1, this.productId);
            try (ResultSet rs = pstmt.executeQuery();) {
                while (rs.next()) {
                    Vector<Object> row = new Vector<Object>();
                    long itemProductId = rs.getLong("source_product_id");
                    int itemProductType = rs.getInt("product_type");
                    row.add(itemProductId);
                    row.add(rs.getString("name"));
                    row.add(rs.getInt("quantity"));
                    // Only types 1 and 3 get a stock figure; every other type, including the 0 of
                    // a missing product, shows an empty cell.
                    if (itemProductType == 1 || itemProductType == 3) {
                        int stockQuantity = JournalDao.getStockQuantity(itemProductId);
                        row.add(JournalDao.formatLong(stockQuantity, true));
                    } else {
                        row.add("");
                    }
                    model.addRow(row);
                }
            }
            catch (SQLException ex) {
                // A failure while reading leaves the rows already added in the table and the
                // dialog open.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
        catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
    }
}
