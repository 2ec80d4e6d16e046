package com.garvarel.system;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.text.Document;

public class JournalDao {

    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    
    private static String appName;
    
    private static String[] cachedNames;
    
    private static String[] appointmentNames;
    
    private static String[] editionNames;
    
    public static final String[] labels;
    
    public static final String[] categoryNames;
    
    public static final LinkedHashMap cache = new LinkedHashMap();
    
    public static final Vector rows;
    
    public static final LinkedHashMap lookup;
    
    public static final LinkedHashMap accountNames;
    
    public static final LinkedHashMap categoryNames2;
    
    public static final Color highlightColor;
    
    /**
     * Returns an empty string on success, or the SQL error message when the update fails.
     */
    public static String updateCostPrice(long id, BigDecimal cost) {
        String success = "";
        String sql = "update product_product set cost_price=? where id=?";
        try (PreparedStatement ps = prepareStatement(sql)) {
            ps.setBigDecimal(1, cost);
            ps.setLong(2, id);
            ps.executeUpdate();
        } catch (SQLException err) {
            success = getSqlErrorMessage(err);
        }
        return success;
    }
    
    /**
     * Without Privilege.code, the combo and button are hidden and the button is disabled.
     */
    public static void setupScriptControls(Component invoker, JTable table, JComboBox combo, JButton execute, String category) {
        if (hasPrivilege(Privilege.code)) {
            execute.setEnabled(true);
            Vector<NamedItem> items = findScriptsByCategory(category);
            if (items.size() > 0) {
                combo.setVisible(true);
                execute.setVisible(true);
                fillComboWithItems(combo, items, "", 0);
                // Existing listeners are removed first, so repeated calls leave exactly one
                // PrintReportListener bound to the current combo and table.
                if (execute != null) {
                    for (ActionListener listener : execute.getActionListeners()) {
                        execute.removeActionListener(listener);
                    }
                }
                execute.addActionListener(new PrintReportListener(combo, invoker, table));
            } else {
                // With no scripts in the category, visibility follows the script_visible setting.
                // Only "1" shows the controls, and the default is "0".
                String st = loadConfigValueOrDefault("script_visible", "0");
                combo.setVisible(st.equals("1"));
                execute.setVisible(st.equals("1"));
            }
        } else {
            combo.setVisible(false);
            execute.setVisible(false);
            execute.setEnabled(false);
        }
    }
    
    /**
     * Lists the permitted scripts of the "default" and then the "print" category. Each item's
     * description is set to its category.
     */
    public static void setupPrintControls(JFrame parent, JComboBox combo, JButton execute) {
        if (hasPrivilege(Privilege.code)) {
            NamedItem selected = null;
            // The current selection is remembered before clearing, and reselected by id after the
            // refill if it is still listed.
            if (combo != null) {
                selected = getSelectedItemObject(combo);
                combo.removeAllItems();
            }
            execute.setEnabled(true);
            String[] categories = {"default", "print"};
            Vector<NamedItem> reports = new Vector();
            for (int k = 0; k < 2; k++) {
                String category = categories[k];
                for (NamedItem item: (Vector<NamedItem>) listIdValuePairs("code", "name", "category", category)) {
                    NamedItem i = (NamedItem) item;
                    if (isScriptPermitted(i.getId())) {
                        i.setDescription(category);
                        reports.add(i);
                    }
                }
            }
            if (reports.size() > 0) {
                combo.setVisible(true);
                execute.setVisible(true);
                fillComboFiltered(combo, reports, "");
                if (selected != null) {
                    selectComboByLongId(combo, selected.getId());
                }
                // A listener is added only on the first call. Later calls keep the listener
                // created with the first combo and parent.
                if (execute.getActionListeners().length > 0) {
                    return;
                }
                execute.addActionListener(new PrintActionListener4(combo, parent));
            } else {
                String st = loadConfigValueOrDefault("script_visible", "0");
                combo.setVisible(st.equals("1"));
                execute.setVisible(st.equals("1"));
            }
        } else {
            combo.setVisible(false);
            execute.setVisible(false);
            execute.setEnabled(false);
        }
    }
    
    /**
     * The stored system_user is compared with appName, ignoring case.
     */
    public static boolean isDocumentOwner(long documentId) {
        return findString("system_user_document", "system_user", documentId).equalsIgnoreCase(appName);
    }
    
    public static boolean canAccessDocument(long documentId) {
        return isDocumentOwner(documentId);
    }
    
    /**
     * When the result map has no "result" key, a generic error is shown instead of a value.
     */
    public static void showCalculation(Component parent, String expression) {
        HashMap result = com.garvarel.calculator.Main.doCalculate(2, normalizeExpression(expression).trim());
        if (result.containsKey("result")) {
            showMessage(parent, formatDecimal((BigDecimal) result.get("result"), true));
            return;
        }
        showError(parent, "Error tokenizing, parsing, or evaluating expression");
    }
    
    /**
     * In the pattern, {0} is the contact title, {1} its name, {2} the formatted date and {3} the
     * name of the contact found for delId.
     */
    public static String formatMessage(String message, long id, Date date, String delId) {
        String success = "";
        String title = findContactColumn(id, "title");
        String name = findContactColumn(id, "name");
        String dated = formatDate(date);
        String delName = findContactColumn(lookupContactId(delId), "name");
        String[] args = {title, name, dated, delName};
        // Any formatting failure yields an empty string rather than an exception.
        try {
            success = MessageFormat.format(message, args);
        } catch (Exception err) {
        }
        return success;
    }
    
    /**
     * Appends at the end of the document without attributes. Returns false if the insert throws.
     */
    public static boolean appendToPane(JEditorPane pane, String message) {
        boolean success = false;
        Document document = pane.getDocument();
        try {
            document.insertString(document.getLength(), message, null);
            success = true;
        } catch (Exception err) {
        }
        return success;
    }
    
    private static List findIdsByInvoice(String tableName, long invoiceId) {
        List list = new ArrayList();
        // The table name cannot be a bound parameter, so it is concatenated after spaces are
        // turned into underscores.
        String sql = "select id from " + spacesToUnderscores(tableName) + " where invoice_id=?";
        try (PreparedStatement st = prepareStatement(sql)) {
            st.setLong(1, invoiceId);
            try (ResultSet res = st.executeQuery()) {
                while (res.next()) {
                    long id = res.getLong("id");
                    list.add(id);
                }
            }
        } catch (Exception err) {
        }
        return list;
    }
    
    /**
     * Runs one query per item id. A group id seen for several items is listed once, in order of
     * first appearance. An empty item list gives an empty result.
     */
    private static List findGroupIdsByTypeAndRefs(int type, long invoiceId, List itemIds) {
        List list = new ArrayList();
        itemIds.forEach((i) -> {
            String sql = "select group_id from journal_journal where account_type=? and reference_id=? and reference_id_3=?";
            try (PreparedStatement st = prepareStatement(sql)) {
                st.setInt(1, type);
                st.setLong(2, invoiceId);
                st.setLong(3, (long)i);
                try (ResultSet res = st.executeQuery()) {
                    while (res.next()) {
                        long id = res.getLong("group_id");
                        if (!list.contains(id)) {
                            list.add(id);
                        }
                    }
                }
            } catch (Exception err) {
            }
        });
        return list;
    }
    
    /**
     * This is the same lookup for a single item. Duplicate group ids are dropped, and errors leave
     * the list as read so far.
     */
    private static List findGroupIdsByTypeAndRef(int type, long invoiceId, Long itemId) {
        List list = new ArrayList();
        String sql = "select group_id from journal_journal where account_type=? and reference_id=? and reference_id_3=?";
        try (PreparedStatement st = prepareStatement(sql)) {
            st.setInt(1, type);
            st.setLong(2, invoiceId);
            st.setLong(3, itemId);
            try (ResultSet res = st.executeQuery()) {
                while (res.next()) {
                    long id = res.getLong("group_id");
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }
            }
        } catch (Exception err) {
        }
        return list;
    }
    
    private static List findPaymentGroupIds(long invoiceId, List itemIds) {
        return findGroupIdsByTypeAndRefs(1022, invoiceId, itemIds);
    }
    
    private static List findDeliveryGroupIds(long invoiceId, List itemIds) {
        return findGroupIdsByTypeAndRefs(1012, invoiceId, itemIds);
    }
    
    private static List findDebitGroupIds(long invoiceId, long itemId) {
        return findGroupIdsByTypeAndRef(102, invoiceId, itemId);
    }
    
    private static List findCreditGroupIds(long invoiceId, long itemId) {
        return findGroupIdsByTypeAndRef(101, invoiceId, itemId);
    }
    
    private static List findPaymentGroupIdsOf(long invoiceId, Long itemId) {
        return findGroupIdsByTypeAndRef(1021, invoiceId, itemId);
    }
    
    private static List findDeliveryGroupIdsOf(long invoiceId, Long itemId) {
        return findGroupIdsByTypeAndRef(1011, invoiceId, itemId);
    }
    
    /**
     * Voids a sale order together with its invoice, payments, delivery orders and journal entries.
     * Returns -1 when the order cannot be voided, 1 when a payment is already linked to an income payment,
     * 2 when a journal entry is covered by a closing, 3 when a journal group has more than one line per side,
     * 4 when a step failed and the transaction was rolled back, and 0 on success.
     */
    public static int voidSalesOrder(long invoiceId, String reason) {
        // When hasSaleOrder reports true, nothing is touched and -1 is returned.
        boolean hasStock = hasSaleOrder(invoiceId);
        if (hasStock) {
            return -1;
        }
        // This is the id of the sale_invoice row whose order_id is this order, or 0 when there is
        // none. In that case all invoice and payment steps are skipped.
        long delId = selectLongOrDefault(invoiceId, "sale_invoice", "id", "order_id", 0L);
        List groupIds = findDebitGroupIds(invoiceId, delId);
        // Exactly one group of account_type 102 must match the order and its invoice. With none or
        // several, nothing is voided and -1 is returned.
        if (groupIds.size() != 1) {
            return -1;
        }
        long groupId = (long)groupIds.get(0);
        List itemIds = findJournalIds(groupId, 2);
        List debitIds = findJournalIds(groupId, 1);
        // The group must have exactly one side-1 line and one or two side-2 lines. Only the first
        // two side-2 lines are reversed below.
        if (itemIds.size() > 0 && itemIds.size() <= 2 && debitIds.size() == 1) {
            Timestamp now = currentTimestamp();
            boolean success = true;
            // From here every write belongs to one transaction, which is committed or rolled back
            // once at the end, depending on the success flag.
            setAutoCommit(false);
            if (delId > 0) {
                List payIds = findIdsByInvoice("sale_invoice_payment", delId);
                if (payIds.size() > 0) {
                    List paymentGroupIds = findPaymentGroupIds(delId, payIds);
                    // The first pass over the payment groups only checks them. Codes 1, 2 and 3
                    // are therefore returned before any payment group, payment or invoice row is
                    // changed.
                    for (Iterator it = paymentGroupIds.iterator(); it.hasNext();) {
                        long paymentId = (long)it.next();
                        List paymentDebitIds = findJournalIds(paymentId, 2);
                        List paymentCreditIds = findJournalIds(paymentId, 1);
                        Iterator it0 = paymentDebitIds.iterator();
                        while (it0.hasNext()) {
                            long debitId = (long)it0.next();
                            // A nonzero result means the payment line is already referenced from
                            // journal_income_payment, so the void is refused with 1.
                            long delivId = selectLongOrDefault(debitId, "journal_income_payment", "journal_id_2", "journal_id_2", 0L);
                            if (delivId > 0) {
                                return 1;
                            }
                            if (hasClosingAfter(debitId)) {
                                return 2;
                            }
                        }
                        Iterator it1 = paymentCreditIds.iterator();
                        while (it1.hasNext()) {
                            long creditId = (long)it1.next();
                            long delivId = selectLongOrDefault(creditId, "journal_income_payment", "journal_id_2", "journal_id_2", 0L);
                            if (delivId > 0) {
                                return 1;
                            }
                            if (hasClosingAfter(creditId)) {
                                return 2;
                            }
                        }
                        // The reversal below copies only the first line of each side, so a group
                        // with more than one line on either side is refused with 3.
                        if (paymentDebitIds.size() > 1 || paymentCreditIds.size() > 1) {
                            return 3;
                        }
                    }
                    // The second pass writes. Each write is read back, and a value other than 1
                    // clears the success flag instead of stopping, so the rollback at the end
                    // undoes everything.
                    Iterator it = paymentGroupIds.iterator();
                    while (it.hasNext()) {
                        long paymentId = (long)it.next();
                        List paymentDebitIds = findJournalIds(paymentId, 2);
                        List paymentCreditIds = findJournalIds(paymentId, 1);
                        setFlag("journal_journal", "done", "group_id", paymentId);
                        int done = findInt(paymentId, "journal_journal", "done");
                        if (done != 1) {
                            success = false;
                        }
                        if (paymentDebitIds.size() > 0 && paymentCreditIds.size() > 0) {
                            getJournalAmount((long) paymentDebitIds.get(0), 2);
                            BigDecimal creditAmount = getJournalAmount((long) paymentCreditIds.get(0), 1);
                            long debitAcc = findById((long) paymentDebitIds.get(0), "journal_journal", "account_id");
                            long creditAcc = findById((long) paymentCreditIds.get(0), "journal_journal", "account_id");
                            // A group of account_type 1022 is reversed with an entry of type
                            // 10221. Its amount and accounts come from the first line on each
                            // side.
                            if (insertJournalEntry(10221, creditAcc, creditAmount, reason, delId, debitAcc, paymentId, (long) paymentDebitIds.get(0)).getId() == -1) {
                                success = false;
                            }
                        }
                    }
                    Iterator payIdsIt = payIds.iterator();
                    while (payIdsIt.hasNext()) {
                        long payId = (long)payIdsIt.next();
                        updateRecordFields("sale_invoice_payment", "void", "void_description", "void_user", "void_date", "id", payId, reason, appName, now);
                        int payIdVoid = findInt(payId, "sale_invoice_payment", "void");
                        if (payIdVoid != 1) {
                            success = false;
                        }
                    }
                }
                updateRecordFields("sale_invoice", "void", "void_description", "void_user", "void_date", "id", delId, reason, appName, now);
                int delIdVoid = findInt(delId, "sale_invoice", "void");
                if (delIdVoid != 1) {
                    success = false;
                }
            }
            List ids2 = selectLongList(invoiceId, "sale_delivery_order", "id", "order_id");
            if (ids2.size() > 0) {
                for (Iterator it = ids2.iterator(); it.hasNext();) {
                    long saleId = (long)it.next();
                    // These are groups of account_type 1021 for this order and this delivery
                    // order. They are reversed below with type 10211.
                    List deliveryGroupIds = findPaymentGroupIdsOf(invoiceId, saleId);
                    Iterator deliveryGroupIdsIt = deliveryGroupIds.iterator();
                    while (deliveryGroupIdsIt.hasNext()) {
                        long deliveryGroupId = (long) deliveryGroupIdsIt.next();
                        List deliveryDebitIds = findJournalIds(deliveryGroupId, 2);
                        List deliveryCreditIds = findJournalIds(deliveryGroupId, 1);
                        Iterator deliverIdsIt = deliveryDebitIds.iterator();
                        while (deliverIdsIt.hasNext()) {
                            long debitId = (long)deliverIdsIt.next();
                            if (hasClosingAfter(debitId)) {
                                return 2;
                            }
                        }
                        Iterator deliveryCreditIdsIt = deliveryCreditIds.iterator();
                        while (deliveryCreditIdsIt.hasNext()) {
                            long creditId = (long)deliveryCreditIdsIt.next();
                            if (hasClosingAfter(creditId)) {
                                return 2;
                            }
                        }
                        if (deliveryDebitIds.size() > 1 || deliveryCreditIds.size() > 1) {
                            return 3;
                        }
                    }
                    // Like the payment groups, all groups of one delivery order are checked before
                    // any of them is reversed.
                    deliveryGroupIdsIt = deliveryGroupIds.iterator();
                    while (deliveryGroupIdsIt.hasNext()) {
                        long deliveryGroupId = (long) deliveryGroupIdsIt.next();
                        List deliveryDebitIds = findJournalIds(deliveryGroupId, 2);
                        List deliveryCreditIds = findJournalIds(deliveryGroupId, 1);
                        if (deliveryDebitIds.size() > 0 && deliveryCreditIds.size() > 0) {
                            getJournalAmount((long) deliveryDebitIds.get(0), 2);
                            BigDecimal creditAmount2 = getJournalAmount((long) deliveryCreditIds.get(0), 1);
                            long debitAcc2 = findById((long) deliveryDebitIds.get(0), "journal_journal", "account_id");
                            long creditAcc2 = findById((long) deliveryCreditIds.get(0), "journal_journal", "account_id");
                            if (insertJournalEntry(10211, creditAcc2, creditAmount2, reason, invoiceId, debitAcc2, deliveryGroupId, saleId).getId() == -1) {
                                success = false;
                            }
                        }
                    }
                    updateRecordFields("sale_delivery_order", "void", "void_description", "void_user", "void_date", "id", saleId, reason, appName, now);
                    int valueAfter = findInt(saleId, "sale_delivery_order", "void");
                    if (valueAfter != 1) {
                        success = false;
                    }
                    List ids3 = selectLongList(saleId, "sale_delivery_order_line", "id", "delivery_order_id");
                    for (Iterator it3 = ids3.iterator(); it3.hasNext();) {
                        long saleIdLine = (long)it3.next();
                        updateRecordFields("sale_delivery_order_line", "void", "void_description", "void_user", "void_date", "id", saleIdLine, reason, appName, now);
                        int valueAfterLine = findInt(saleIdLine, "sale_delivery_order_line", "void");
                        if (valueAfterLine != 1) {
                            success = false;
                        }
                        // The stock row of category 1 written for this delivery line gives the
                        // product and quantity to reverse.
                        long delivProductId = selectLongByThreeKeys(saleIdLine, "warehouse_stock", "product_id", "order_id_2", "order_id", "category", saleId, 1);
                        int batchQuantity = selectIntByThreeKeys(saleIdLine, "warehouse_stock", "quantity", "order_id_2", "order_id", "category", saleId, 1);
                        // A line with no product or a zero quantity gets no reversing stock row.
                        if (delivProductId > 0 && batchQuantity != 0) {
                            // The quantity is negated, so a delivered 5 is booked back as -5. The
                            // new row has category 6, is marked void, and goes to the warehouse
                            // with the lowest id.
                            int reversedQuantity = -batchQuantity;
                            String sql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock, void, void_description, void_user, void_date) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 6, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)";
                            try (PreparedStatement st = prepareStatement(sql)) {
                                st.setLong(1, delivProductId);
                                st.setInt(2, reversedQuantity);
                                st.setLong(3, saleId);
                                st.setLong(4, saleIdLine);
                                st.setString(5, appName);
                                st.setString(6, "");
                                st.setDate(7, null);
                                st.setBigDecimal(8, getProductCost(delivProductId));
                                st.setInt(9, countDigits(delivProductId));
                                st.setString(10, reason);
                                st.setString(11, appName);
                                st.setTimestamp(12, now);
                                st.executeUpdate();
                            } catch (SQLException err) {
                                success = false;
                            }
                        }
                    }
                }
            }
            long creditAcc3 = findById((long) itemIds.get(0), "journal_journal", "account_id");
            long payAccountId2 = 0L;
            BigDecimal creditAmount3 = getJournalAmount((long) itemIds.get(0), 2);
            BigDecimal creditAmount2 = BigDecimal.ZERO;
            // With a single side-2 line, payAccountId2 stays 0 and creditAmount2 stays zero.
            if (itemIds.size() > 1) {
                payAccountId2 = findById((long) itemIds.get(1), "journal_journal", "account_id");
                creditAmount2 = getJournalAmount((long) itemIds.get(1), 2);
            }
            long payAccountId = findById((long) debitIds.get(0), "journal_journal", "account_id");
            BigDecimal debitAmount = getJournalAmount((long) debitIds.get(0), 1);
            if (insertJournalEntries(payAccountId, debitAmount, reason, invoiceId, creditAcc3, payAccountId2, creditAmount3, creditAmount2, groupId, delId).getId() == -1) {
                success = false;
            }
            // ids2 is reused here for the order lines, after the delivery orders are done.
            ids2 = selectLongList(invoiceId, "sale_order_line", "id", "order_id");
            for (Iterator it4 = ids2.iterator(); it4.hasNext();) {
                long saleId2 = (long)it4.next();
                updateRecordFields("sale_order_line", "void", "void_description", "void_user", "void_date", "id", saleId2, reason, appName, now);
                int valueAfterLine2 = findInt(saleId2, "sale_order_line", "void");
                if (valueAfterLine2 != 1) {
                    success = false;
                }
            }
            updateRecordFields("sale_order", "void", "void_description", "void_user", "void_date", "id", invoiceId, reason, appName, now);
            int orderArVal = findInt(invoiceId, "sale_order", "void");
            if (orderArVal != 1) {
                success = false;
            }
            // Any failed step, including a failed insert or read-back, undoes the whole void and
            // returns 4.
            if (!success) {
                rollbackTransaction();
                return 4;
            }
            commitTransaction();
            return 0;
        }
        return -1;
    }
    
    /**
     * Maps each product delivered on this purchase to its current cost. A product on several lines
     * is looked up once, and lines without a product are skipped.
     */
    public static LinkedHashMap getDeliveryProductCosts(long purchaseId) {
        LinkedHashMap costs = new LinkedHashMap();
        List delIds = selectLongList(purchaseId, "purchase_delivery_order", "id", "order_id");
        for (Iterator it = delIds.iterator(); it.hasNext();) {
            long delId = (long)it.next();
            List lineIds = selectLongList(delId, "purchase_delivery_order_line", "id", "delivery_order_id");
            Iterator lineIdsIt = lineIds.iterator();
            while (lineIdsIt.hasNext()) {
                long lineId = (long)lineIdsIt.next();
                long prodId = findById(lineId, "purchase_delivery_order_line", "product_id");
                if (prodId > 0 && !costs.containsKey(prodId)) {
                    BigDecimal cost = getProductCost(prodId);
                    costs.put(prodId, cost);
                }
            }
        }
        return costs;
    }
}
