/*
 * Saves a kit move from ProductKitMovesDialog as warehouse stock rows in one transaction. It
 * validates the spinner quantity first, then inserts one row for the kit with that quantity and
 * one row per listed component in the opposite direction, each linked to the kit row's generated
 * id. On success it commits, reports and closes the dialog; on an SQL error it rolls back, shows
 * the message and re-enables the Save button.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

final class SaveKitMovesListener implements ActionListener {
    private ProductKitMovesDialog dialog;

    SaveKitMovesListener(ProductKitMovesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The spinner value is parsed from its string form.
        int quantity = JournalDao.parseInt(this.dialog.quantitySpinner.getValue().toString());
        if (quantity == 0) {
            JournalDao.showError(this.dialog, "Nothing to move");
            return;
        }
        if (quantity < 0) {
            // Negative quantities break kits up; the stock is read again at click time. For
            // example -5 against a kit stock of 3 is refused.
            if (-1 * quantity > JournalDao.getStockQuantity(this.dialog.productId)) {
                JournalDao.showError(this.dialog, "Cannot move more than available stock quantity (to stockable products)");
                return;
            }
        } else if (quantity > 0 && !JournalDao.canAssembleKit(this.dialog.productId, quantity)) {
            JournalDao.showError(this.dialog, "Insufficient stock quantity (of stockable products)");
            return;
        }
        // Disabled before writing so a second click cannot start another save; each error path
        // turns it back on.
        this.dialog.saveButton.setEnabled(false);
        // Auto-commit is off so the kit row and all component rows commit or roll back together.
        JournalDao.setAutoCommit(false);
        // Every row goes to the warehouse with the lowest id, with category fixed at 5; price is
        // the product's cost and stock is the quantity read before this insert runs.
        String stockSql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, price, stock) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 5, ?, ?)";
        try (PreparedStatement stockStmt = JournalDao.prepareStatementWithKeys(stockSql);) {
            stockStmt.setLong(1, this.dialog.productId);
            stockStmt.setInt(2, quantity);
            stockStmt.setBigDecimal(3, JournalDao.getProductCost(this.dialog.productId));
            stockStmt.setInt(4, JournalDao.getStockQuantity(this.dialog.productId));
            int rowCount = stockStmt.executeUpdate();
            if (rowCount > 0) {
                try (ResultSet generatedKeys = stockStmt.getGeneratedKeys();) {
                    // The first generated key is the id of the new kit row, used below as each
                    // component row's link.
                    generatedKeys.next();
                    long parentStockId = generatedKeys.getLong(1);
                    // Each component moves opposite to the kit, linked to the kit's stock record
                    DefaultTableModel model = (DefaultTableModel)this.dialog.itemsTable.getModel();
                    for (int row = 0; row < model.getRowCount(); ++row) {
                        long itemProductId = (Long)model.getValueAt(row, 0);
                        int itemQuantity = (Integer)model.getValueAt(row, 2);
                        String itemSql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id_3, price, stock) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 5, ?, ?, ?)";
                        try (PreparedStatement itemStmt = JournalDao.prepareStatement(itemSql);) {
                            itemStmt.setLong(1, itemProductId);
                            // A component used 2 per kit with a move of 3 kits gives -6; a move of
                            // -3 kits gives +6 back to that component.
                            itemStmt.setInt(2, -1 * itemQuantity * quantity);
                            itemStmt.setLong(3, parentStockId);
                            itemStmt.setBigDecimal(4, JournalDao.getProductCost(itemProductId));
                            itemStmt.setInt(5, JournalDao.getStockQuantity(itemProductId));
                            itemStmt.executeUpdate();
                        }
                        catch (SQLException ex) {
                            // Rolls back the kit row and any component rows already inserted; the
                            // dialog stays open for another try.
                            JournalDao.rollbackTransaction();
                            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
                            this.dialog.saveButton.setEnabled(true);
                            return;
                        }
                    }
                }
                catch (SQLException ex) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
                    this.dialog.saveButton.setEnabled(true);
                    return;
                }
                // Reached only after every component row was inserted without error.
                JournalDao.commitTransaction();
                JournalDao.showInformation(this.dialog, "Data saved successfully");
                this.dialog.dispose();
            }
        }
        catch (SQLException ex) {
            // Covers failures while preparing or inserting the kit row.
            JournalDao.rollbackTransaction();
            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
            this.dialog.saveButton.setEnabled(true);
        }
    }
}
