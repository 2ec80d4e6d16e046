package com.garvarel.system;
import java.awt.Color;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Static data-access routines that void orders or report whether they are locked, plus static
 * lookup tables shared by the program.
 */
public class JournalDao {

    /**
     * Voids a purchase order and everything hanging off it in one transaction. The return codes
     * are: -1 when a precondition fails, 1 when a payment journal is referenced in
     * journal_income_payment, 2 when a journal has a closing after it, 3 when a group holds more
     * than one debit or credit journal, 4 when any write failed and was rolled back, and 0 when
     * committed.
     */
    public static int voidPurchaseOrder(long orderId, String dialogDesc, LinkedHashMap productCostHistory) {
        if (hasPurchaseOrder(orderId)) {
            return -1;
        }

        long accountId = 0;
        long groupId = 0;

        List<Long> debitJournalIds = new ArrayList<Long>();
        List<Long> creditJOurnalIds = new ArrayList<Long>();

        // This is 0 when the order has no purchase invoice. In that case every invoice step below
        // is skipped.
        long invoideId = selectLongOrDefault(orderId, "purchase_invoice", "id", "order_id", 0l);

        if (invoideId > 0) {
            List<Long> creditJournalGroupIds;
            creditJournalGroupIds = findCreditGroupIds(orderId, invoideId);

            // With zero or several credit groups there is no early return. groupId stays 0, so the
            // invoice's own reversal at the end is skipped while the invoice is still voided.
            if (creditJournalGroupIds.size() == 1) {
                groupId = creditJournalGroupIds.get(0);

                debitJournalIds = getGroupJournalIds(groupId, 2);
                creditJOurnalIds = getGroupJournalIds(groupId, 1);

                if ((debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1)) {                    
                    // lanjut ke proses Void
                } else {
                    return -1;
                }
            }
        }

        int errorCount = 0;
        // One timestamp is shared, so every row voided here carries the same void_date.
        Timestamp voidDate = currentTimestamp();

        // From here on, every write belongs to one transaction. It ends in the rollback or the
        // commit at the bottom.
        setAutoCommit(false);

        if (invoideId > 0) {
            List<Long> tempInvoicePaymentIds;
            tempInvoicePaymentIds = findIdsByInvoice("purchase_invoice_payment", invoideId);

            if (tempInvoicePaymentIds.size() > 0) {
                List<Long> deliverPaymentGroupIds;
                deliverPaymentGroupIds = findDeliveryGroupIds(invoideId, tempInvoicePaymentIds);

                // Every group is checked here before the next loop writes anything. So a return of
                // 1, 2 or 3 from this loop happens before any row has been changed by this method.
                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (selectLongOrDefault(tempJournalId, "journal_income_payment", "journal_id_2", "journal_id_2", 0) > 0) {
                            return 1;
                        } else if (hasClosingAfter(tempJournalId)) {
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (selectLongOrDefault(tempJournalId, "journal_income_payment", "journal_id_2", "journal_id_2", 0) > 0) {
                            return 1;
                        } else if (hasClosingAfter(tempJournalId)) {
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return 3; // ada group yang lebih dari 2 journal/multi journal
                    }
                }

                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);
                    
                    // journal_journal >>
                    updateFlag("journal_journal", "done", "group_id", groupId_2);

                    // Each flag or void update is confirmed by reading the column back. Anything
                    // other than 1 counts as an error.
                    if (findInt(groupId_2, "journal_journal", "done") != 1) {
                        errorCount++;
                    }

                    // A group with an empty side gets no reversal entry, but it was still flagged
                    // done above.
                    if ((tempDebitJournalIds.size() > 0) && (tempCreditJournalIds.size() > 0)) {
                        BigDecimal creditAmount;

                        getJournalAmount(tempDebitJournalIds.get(0), 2);
                        creditAmount = getJournalAmount(tempCreditJournalIds.get(0), 1);

                        long paymentAccountId = findById(tempDebitJournalIds.get(0), "journal_journal", "account_id");

                        JournalCell resultCell;
                        // Only index 0 is used. Groups with more than one journal on either side
                        // were rejected with 3, so index 0 is the only journal.
                        resultCell = insertJournalEntry(10121, findById(tempCreditJournalIds.get(0), "journal_journal", "account_id"), creditAmount, dialogDesc, invoideId, paymentAccountId, groupId_2, tempDebitJournalIds.get(0));

                        if (resultCell.getCode() == -1) {
                            errorCount++;
                        }

                    }
                }

                // This loop iterates payment row ids, not group ids.
                for (long invoiceDebitGroupId : tempInvoicePaymentIds) {
                    updateRecordFields("purchase_invoice_payment", "void", "void_description", "void_user", "void_date", "id", invoiceDebitGroupId, dialogDesc, systemUserName, voidDate);

                    if (findInt(invoiceDebitGroupId, "purchase_invoice_payment", "void") != 1) {
                        errorCount++;
                    }
                }
            }

            // The invoice is voided after its payments.
            updateRecordFields("purchase_invoice", "void", "void_description", "void_user", "void_date", "id", invoideId, dialogDesc, systemUserName, voidDate);

            if (findInt(invoideId, "purchase_invoice", "void") != 1) {
                errorCount++;
            }
        }

        List<Long> deliverOrderIds;
        deliverOrderIds = selectLongList(orderId, "purchase_delivery_order", "id", "order_id");

        if (deliverOrderIds.size() > 0) {
            for (long deliverOrderId : deliverOrderIds) {
                List<Long> deliverOrderGroupIds;
                // Delivery orders are checked and written one at a time. The checks for a delivery
                // order run before its own writes.
                deliverOrderGroupIds = findDeliveryGroupIdsOf(orderId, deliverOrderId);

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    // A group with more than one journal on either side cannot be reversed by the
                    // single-entry logic below.
                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return 3; // ada group yang lebih dari 2 journal/multi journal
                    }                    
                }

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    if ((tempDebitJournalIds.size() > 0) && (tempCreditJournalIds.size() > 0)) {
                        BigDecimal creditAmount;

                        getJournalAmount(tempDebitJournalIds.get(0), 2);
                        creditAmount = getJournalAmount(tempCreditJournalIds.get(0), 1);

                        long paymentAccountId = findById(tempDebitJournalIds.get(0), "journal_journal", "account_id");

                        JournalCell resultCell;
                        // The delivery reversal references the order id and the delivery order id,
                        // where the payment reversal used the invoice id and the debit journal id.
                        resultCell = insertJournalEntry(10111, findById(tempCreditJournalIds.get(0), "journal_journal", "account_id"), creditAmount, dialogDesc, orderId, paymentAccountId, groupId_2, deliverOrderId);

                        if (resultCell.getCode() == -1) {
                            errorCount++;
                        }

                    }
                }

                // The delivery order is voided after its reversal entries, and its lines after
                // that.
                updateRecordFields("purchase_delivery_order", "void", "void_description", "void_user", "void_date", "id", deliverOrderId, dialogDesc, systemUserName, voidDate);

                if (findInt(deliverOrderId, "purchase_delivery_order", "void") != 1) {
                    errorCount++;
                }

                List<Long> deliverLineIds;
                deliverLineIds = selectLongList(deliverOrderId, "purchase_delivery_order_line", "id", "delivery_order_id");

                for (long deliverLineId : deliverLineIds) {
                    updateRecordFields("purchase_delivery_order_line", "void", "void_description", "void_user", "void_date", "id", deliverLineId, dialogDesc, systemUserName, voidDate);

                    if (findInt(deliverLineId, "purchase_delivery_order_line", "void") != 1) {
                        errorCount++;
                    }

                    // The original stock row is matched by line id, delivery order id and category
                    // 2.
                    long productId = selectLongByThreeKeys(deliverLineId, "warehouse_stock", "product_id", "order_id_2", "order_id", "category", deliverOrderId, 2);
                    int quantityOrigin = selectIntByThreeKeys(deliverLineId, "warehouse_stock", "quantity", "order_id_2", "order_id", "category", deliverOrderId, 2);

                    // No matching stock row, or a zero quantity, means no stock or cost reversal
                    // for this line. The line is still voided.
                    if ((productId > 0) && (quantityOrigin != 0)) {
                        // The reversal row carries the negated quantity. For example, 5 received
                        // gives -5, written as category 7 and already marked void.
                        int quantity = -quantityOrigin;

                        // This is read before the reversing stock row is inserted. The calls
                        // passed as stock and new_stock run after that insert.
                        int oldStock = countDigits(productId);

                        // warehouse_id is taken as the lowest warehouse id, not the warehouse of
                        // the original stock row.
                        String sql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock, void, void_description, void_user, void_date) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 7, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)";

                        try {
                            try (PreparedStatement warehouse = prepareStatement(sql)) {
                                warehouse.setLong(1, productId);
                                warehouse.setInt(2, quantity);
                                warehouse.setLong(3, deliverOrderId); // id delivery order
                                warehouse.setLong(4, deliverLineId); // id delivery order line
                                warehouse.setString(5, systemUserName);
                                warehouse.setString(6, "");
                                warehouse.setDate(7, null);
                                warehouse.setBigDecimal(8, getProductCost(productId));
                                warehouse.setInt(9, countDigits(productId));
                                warehouse.setString(10, dialogDesc);
                                warehouse.setString(11, systemUserName);
                                warehouse.setTimestamp(12, voidDate);
                                warehouse.executeUpdate();
                            }
                        } catch (SQLException se) {
                            errorCount++;
                        }

                        // Cost >>
                        String sql2 = "select * from product_cost where order_id=? and delivery_order_id=? and product_id=?";

                        try {
                            try (PreparedStatement warehouse = prepareStatement(sql2)) {
                                warehouse.setLong(1, orderId);
                                warehouse.setLong(2, deliverOrderId);
                                warehouse.setLong(3, productId);

                                try (ResultSet rset = warehouse.executeQuery()) {
                                    while (rset.next()) {
                                        long stockId = rset.getLong("stock_id");
                                        int oldQuantity = rset.getInt("quantity");
                                        rset.getInt("old_stock");
                                        BigDecimal oldCost = nullToZero(rset.getBigDecimal("old_cost"));
                                        rset.getInt("new_stock");
                                        // The map is looked up with a boxed Long. If it is keyed
                                        // by Integer the lookup misses and newCost silently
                                        // becomes zero. An absent product also gives zero.
                                        BigDecimal newCost = nullToZero((BigDecimal) productCostHistory.get(productId));

                                        sql = "insert into product_cost(product_id, order_id, delivery_order_id, stock_id, quantity, old_stock, old_cost, new_stock, new_cost) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

                                        try (PreparedStatement warehouseInner = prepareStatement(sql)) {
                                            warehouseInner.setLong(1, productId);
                                            warehouseInner.setLong(2, orderId);
                                            warehouseInner.setLong(3, deliverOrderId);
                                            warehouseInner.setLong(4, stockId);
                                            // Each matching cost row gets a mirror row with the
                                            // quantity negated, so 12 becomes -12. old_cost is
                                            // copied, and new_cost comes from productCostHistory.
                                            warehouseInner.setInt(5, -oldQuantity);
                                            warehouseInner.setInt(6, oldStock);
                                            warehouseInner.setBigDecimal(7, oldCost);
                                            warehouseInner.setInt(8, countDigits(productId)); // new stock
                                            warehouseInner.setBigDecimal(9, newCost);
                                            warehouseInner.executeUpdate();
                                        }

                                    }
                                }

                            }
                        } catch (SQLException se) {
                            errorCount++;
                        }

                    }
                }

            }
        }

        // This posts the invoice's own reversal. It only runs when the precheck found exactly one
        // group with one debit and one credit journal, and it runs after the payment and delivery
        // reversals.
        if ((invoideId > 0) && (debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1) && (groupId > 0)) {
            accountId = findById(debitJournalIds.get(0), "journal_journal", "account_id");
            JournalCell journalCell;
            journalCell = insertJournalEntry(1019, findById(creditJOurnalIds.get(0), "journal_journal", "account_id"), getJournalAmount(creditJOurnalIds.get(0), 1), dialogDesc, orderId, accountId, groupId, invoideId);

            if (journalCell.getCode() == -1) {
                errorCount++;
            }

        }

        {
            // The order lines and then the order itself are always voided last, whatever was found
            // above.
            List<Long> saleOrderLineIds;

            saleOrderLineIds = selectLongList(orderId, "purchase_order_line", "id", "order_id");

            for (long orderLineId : saleOrderLineIds) {
                updateRecordFields("purchase_order_line", "void", "void_description", "void_user", "void_date", "id", orderLineId, dialogDesc, systemUserName, voidDate);

                if (findInt(orderLineId, "purchase_order_line", "void") != 1) {
                    errorCount++;
                }
            }

            updateRecordFields("purchase_order", "void", "void_description", "void_user", "void_date", "id", orderId, dialogDesc, systemUserName, voidDate);

            if (findInt(orderId, "purchase_order", "void") != 1) { 
                errorCount++;
            }
        }

        // Every write above counts failures instead of throwing, whether by read-back mismatch, a
        // -1 journal code or an SQLException. One failure anywhere undoes all writes since
        // autocommit was turned off.
        if (errorCount > 0) { 
            rollbackTransaction();

            return 4; 
        }

        commitTransaction();

        return 0;
    }

    /**
     * Returns true when the sale order cannot be voided. It requires exactly one debit group, with
     * one or two debit journals and exactly one credit journal.
     */
    public static boolean isSaleOrderLocked(long orderId) {
        if (hasSaleOrder(orderId)) {
            return true;
        }

        // This is 0 when the order has no sale invoice. It is still passed to findDebitGroupIds,
        // so an order with no invoice depends on what that lookup returns for 0.
        long invoideId = selectLongOrDefault(orderId, "sale_invoice", "id", "order_id", 0);
        List<Long> debitJournalGroupIds;
        debitJournalGroupIds = findDebitGroupIds(orderId, invoideId);

        if (debitJournalGroupIds.size() != 1) {
            return true;
        }

        long groupId = debitJournalGroupIds.get(0);

        List<Long> debitJournalIds = getGroupJournalIds(groupId, 2);
        List<Long> creditJournalIds = getGroupJournalIds(groupId, 1);

        if ((debitJournalIds.size() > 0) && (debitJournalIds.size() <= 2)) { // harus 1-2
            // lanjut ke proses Void
        } else {
            return true;
        }

        if (creditJournalIds.size() != 1) {
            return true;
        }

        {
            List<Long> tempInvoicePaymentIds;
            List<Long> tempDeliverIds;

            if (invoideId > 0) {
                tempInvoicePaymentIds = findIdsByInvoice("sale_invoice_payment", invoideId);

                if (tempInvoicePaymentIds.size() > 0) {
                    List<Long> paymentGroupIds;
                    paymentGroupIds = findPaymentGroupIds(invoideId, tempInvoicePaymentIds);

                    for (long groupId_2 : paymentGroupIds) {
                        List<Long> tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                        List<Long> tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                        for (long tempJournalId : tempDebitJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        for (long tempJournalId : tempCreditJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                            return true; // ada group yang lebih dari 2 journal/multi journal
                        }
                    }
                }
            }

            tempDeliverIds = selectLongList(orderId, "sale_delivery_order", "id", "order_id");

            if (tempDeliverIds.size() > 0) {
                for (long deliverId : tempDeliverIds) {
                    List<Long> deliverPaymentGroupIds;
                    deliverPaymentGroupIds = findPaymentGroupIdsOf(orderId, deliverId);

                    for (long groupId_2 : deliverPaymentGroupIds) {
                        List<Long> tempDebitJournalIds;
                        List<Long> tempCreditJournalIds;

                        tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                        tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                        for (long tempJournalId : tempDebitJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        for (long tempJournalId : tempCreditJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                            return true;
                        }
                    }
                }
            }

            // The order's own debit and credit journals are checked last. Both lists are known to
            // be non-empty by this point.
            if (hasClosingAfter(debitJournalIds.get(0))) {
                return true;
            }

            if (hasClosingAfter(creditJournalIds.get(0))) {
                return true;
            }
        }

        return false;
    }

    /**
     * This mirrors the checks in voidPurchaseOrder without writing anything. It returns true where
     * the void would stop with -1, 2 or 3. It does not look at journal_income_payment, so false
     * here does not rule out code 1. It also checks the invoice journals for a later closing,
     * which the void does not.
     */
    public static boolean isPurchaseOrderLocked(long orderId) {
        if (hasPurchaseOrder(orderId)) {
            return true;
        }

        long groupId = 0;

        List<Long> debitJournalIds = new ArrayList<Long>();
        List<Long> creditJOurnalIds = new ArrayList<Long>();

        long invoideId = selectLongOrDefault(orderId, "purchase_invoice", "id", "order_id", 0l);

        if (invoideId > 0) {
            List<Long> creditJournalGroupIds;
            creditJournalGroupIds = findCreditGroupIds(orderId, invoideId);

            if (creditJournalGroupIds.size() == 1) {
                groupId = creditJournalGroupIds.get(0);

                debitJournalIds = getGroupJournalIds(groupId, 2);
                creditJOurnalIds = getGroupJournalIds(groupId, 1);

                if ((debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1)) {
                    // lanjut ke proses Void
                } else {
                    return true;
                }
            }
        }

        if (invoideId > 0) {
            List<Long> tempInvoicePaymentIds;
            tempInvoicePaymentIds = findIdsByInvoice("purchase_invoice_payment", invoideId);

            if (tempInvoicePaymentIds.size() > 0) {
                List<Long> deliverPaymentGroupIds;
                deliverPaymentGroupIds = findDeliveryGroupIds(invoideId, tempInvoicePaymentIds);

                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return true; // ada group yang lebih dari 2 journal/multi journal
                    }
                }
            }
        }

        List<Long> deliverOrderIds;
        deliverOrderIds = selectLongList(orderId, "purchase_delivery_order", "id", "order_id");

        if (deliverOrderIds.size() > 0) {
            for (long deliverOrderId : deliverOrderIds) {
                List<Long> deliverOrderGroupIds;
                deliverOrderGroupIds = findDeliveryGroupIdsOf(orderId, deliverOrderId);

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return true; // ada group yang lebih dari 2 journal/multi journal
                    }
                }
            }
        }

        if ((invoideId > 0) && (debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1) && (groupId > 0)) {
            if (hasClosingAfter(debitJournalIds.get(0))) {
                return true;
            }

            if (hasClosingAfter(creditJOurnalIds.get(0))) {
                return true;
            }            
        }

        return false;
    }

    public static final LinkedHashMap cache = new LinkedHashMap();

    private static String[] cachedNames;

    private static String[] appointmentNames;

    private static String[] editionNames;

    public static final String[] labels;

    public static final String[] categoryNames;

    public static final Vector rows;
    
    public static final LinkedHashMap accountNames;

    public static final LinkedHashMap categoryNames2;

    public static final Color highlightColor;

    /**
     * This is written as system_user and void_user on every row the void routine touches.
     */
    private static String systemUserName;

    public static final LinkedHashMap lookup;
}
