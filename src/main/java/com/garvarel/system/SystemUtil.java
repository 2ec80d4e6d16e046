package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

public class SystemUtil {

    public static final LinkedHashMap cache = new LinkedHashMap<>();
    private static String[] cachedNames;
    private static String currentLanguage;
    public static final String[] labels;
    public static final String[] categoryNames;
    private static final LinkedHashMap configCache;
    private static final LinkedHashMap accountSigns;
    private static String[] footerNames;
    public static final LinkedHashMap accountNames;
    public static final LinkedHashMap categoryNames2;
    public static final Color highlightColor;
    private static String dbName;
    private static String databaseName;
    public static final LinkedHashMap lookup;

    /**
     * Builds the printable HTML for one purchase order. A failed query shows an error but does not
     * stop the build, so the document still comes back with whatever was read.
     */
    private static String buildPurchaseOrderHtml(final Component parentComponent, final long orderId) {

        String stringVal = "";
        String string = "";
        String whole = "0";

        // Looked up first because the invoice section below depends on it. Values of 0 or less
        // mean no invoice, and the date is fetched regardless.
        final long invoiceId = findPurchaseInvoiceId(orderId);
        final Date date = findDate(invoiceId, "purchase_invoice", "due_date");
        final String formatDate = formatDate(findDate(orderId, "purchase_order", "created_date"));
        final String describeContact = describeContact(findSystemUserId(findString("purchase_order", "system_user", orderId)), false, true);

        BigDecimal purchaseBalance = BigDecimal.ZERO;
        String sql = "select contact_id, note, total from purchase_order where id=?";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql);) {
            ps.setLong(1, orderId);
            try (
                    ResultSet rs = ps.executeQuery();) {
                // If no row matches, the defaults stay in place: blank supplier, empty note, and a
                // total shown as "0".
                if (rs.next()) {
                    stringVal = describeContact(rs.getLong("contact_id"), false, true);
                    string = rs.getString("note");
                    // purchaseBalance turns a NULL total into zero for the words line. The
                    // displayed total is formatted from the raw column instead.
                    purchaseBalance = JournalDao.nullToZero(rs.getBigDecimal("total"));
                    whole = formatMoney(rs.getBigDecimal("total"), true);
                }
            } catch (SQLException e) {
                // The inner catch covers running and reading the query. The outer catch covers
                // preparing the statement and binding the id.
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }

        // The currency suffix is added to each money column heading.
        final String string4 = JournalDao.currencySymbolSuffix();
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        // The black table background shows through the 1-pixel cellspacing between white cells,
        // which draws the grid lines without CSS borders.
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<br>");
        sb.append(JournalDao.decodeText("line_break_purchase_1"));
        sb.append(JournalDao.getSetting("print_header_purchase_order_1") + "<br>");
        sb.append("<br>");
        sb.append(stringVal + "<br>");
        sb.append("<br>");
        sb.append("Purchase Order: " + generatePurchaseOrderNumber(orderId) + "<br>");
        sb.append("Date: " + formatDate + "<br>");
        sb.append("User: " + describeContact + "<br>");
        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append("<tr><td width='10%'><b>No.</b></td><td width='40%'><b>Product</b></td><td width='12%'><b>Quantity</b></td><td width='18%'><b>Price " + string4 + "</b></td><td><b>Subtotal " + string4 + "</b></td></tr>");
        // Newest lines come first, but numbering always restarts at 1 in display order.
        String sql2 = "select b.name as product, a.quantity, a.price from purchase_order_line a left join product_product b on a.product_id=b.id where a.order_id=? order by a.id desc";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql2);) {
            ps.setLong(1, orderId);
            try (
                    ResultSet rs = ps.executeQuery();) {
                int n = 1;
                while (rs.next()) {
                    sb.append("<tr>");
                    sb.append("<td align='right'>");
                    sb.append(n);
                    sb.append("</td>");
                    sb.append("<td>");
                    sb.append(rs.getString("product"));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatLong(rs.getInt("quantity"), true));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatMoney(rs.getBigDecimal("price"), true));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    // The line subtotal is worked out here rather than read from the database. For
                    // example, price 12.50 and quantity 3 give 37.50.
                    sb.append(formatMoney(rs.getBigDecimal("price").multiply(BigDecimal.valueOf(rs.getInt("quantity"))), true));
                    sb.append("</td>");
                    sb.append("</tr>");
                    ++n;
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        // The note row is added only when a note exists, and it spans all five columns.
        if (!JournalDao.nullToEmpty(string).isEmpty()) {
            sb.append("<tr>");
            sb.append("<td colspan='5'>");
            sb.append(string);
            sb.append("</td>");
            sb.append("</tr>");
        }
        // "Total" spans the first three columns, and the amount spans Price and Subtotal.
        sb.append("<tr>");
        sb.append("<td colspan='3' align='right'>");
        sb.append("<b>Total</b>");
        sb.append("</td>");
        sb.append("<td colspan='2' align='right'>");
        sb.append(whole);
        sb.append("</td>");
        sb.append("</tr>");

        // total spelled out in words, followed by the currency name when one is set
        final boolean b = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        final String setting = JournalDao.getSetting("number_to_words_language");
        // setScale(2) has no rounding mode, so the total must have at most two nonzero decimals:
        // 10.5 becomes 10.50, but 10.125 throws ArithmeticException.
        String stringVal2 = NumberToWords.toWords(setting, purchaseBalance.setScale(2), b);
        final String setting2 = JournalDao.getSetting("currency_name");

        // The whole words row is skipped when the conversion gives an empty string.
        if (!stringVal2.isEmpty()) {
            sb.append("<tr>");
            sb.append("<td colspan='5'>");
            sb.append(stringVal2);
            if (!setting2.isEmpty()) {
                sb.append(" " + setting2);
            }
            sb.append("</td>");
            sb.append("</tr>");
        }
        sb.append("</table>");

        // These are computed even without an invoice, but they are shown only when invoiceId > 0.
        final BigDecimal paid = getPurchaseInvoicePaid(invoiceId);
        final String formatMoney = formatMoney(paid, true);
        final String formatMoney2 = formatMoney(getPurchaseInvoiceBalance(invoiceId), true);
        if (invoiceId > 0L) {
            final String formatDate2 = formatDate(date);
            sb.append("<br><table  width='100%' cellspacing='1' cellpadding='2'><tr><td><b>Invoice</b></td><td><b>Paid</b></td><td><b>Remainder</b></td><td><b>Due Date</b></td></tr>");
            sb.append(String.format("<tr><td align='right'>%s</td><td align='right'>%s</td><td align='right'>%s</td><td>%s</td></tr>", getPurchaseInvoiceReference(invoiceId), formatMoney, formatMoney2, formatDate2));
            sb.append("</table><br>");
            // compareTo is used because it treats 0 and 0.00 as equal; equals would compare scale
            // too. The payment list appears only when something has been paid.
            if (paid.compareTo(BigDecimal.ZERO) > 0) {
                sb.append("Payments:<br>");
                sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
                sb.append("<tr><td width='10%'><b>No.</b></td><td width='25%'><b>Payment</b></td><td width='20%'><b>Note</b></td><td width='20%'><b>Amount " + string4 + "</b></td><td><b>Date/Time</b></td></tr>");
                // Payments are listed oldest first, unlike the order lines above.
                String sql3 = "select b.name as account, a.note, a.amount, a.created_date from purchase_invoice_payment a left join account_account b on a.account_id=b.id where a.invoice_id=? order by a.id";
                try (
                        PreparedStatement ps = JournalDao.prepareStatement(sql3);) {
                    ps.setLong(1, invoiceId);
                    try (
                            ResultSet rs = ps.executeQuery();) {
                        int n = 1;
                        while (rs.next()) {
                            sb.append("<tr>");
                            sb.append("<td align='right'>");
                            sb.append(n);
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(rs.getString("account"));
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(rs.getString("note"));
                            sb.append("</td>");
                            sb.append("<td align='right'>");
                            sb.append(formatMoney(rs.getBigDecimal("amount"), true));
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(formatTimestamp(rs.getTimestamp("created_date")));
                            sb.append("</td>");
                            sb.append("</tr>");
                            ++n;
                        }
                    } catch (SQLException e) {
                        showError(parentComponent, getSqlErrorMessage(e));
                    }
                } catch (SQLException e) {
                    showError(parentComponent, getSqlErrorMessage(e));
                }
                sb.append("</table>");
            }
        }
        sb.append("<br>");
        // The footer falls back to the product name when the setting is not configured.
        sb.append(JournalDao.loadConfigValueOrDefault("print_footer_purchase_order_1", AppVersion.productName));
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    public static String getPurchaseOrderHtml(final Component parentComponent, final long n) {
        return buildPurchaseOrderHtml(parentComponent, n);
    }

    /**
     * n is the purchase order id, used only to find the supplier contact. n2 is the delivery order
     * id, used for the date, user, note, number and lines.
     */
    private static String buildDeliveryOrderHtml2(final Component parentComponent, final long n, final long n2) {

        String stringVal = "";
        final String formatDate = formatDate(findDate(n2, "purchase_delivery_order", "created_date"));
        final String describeContact = describeContact(findSystemUserId(findString("purchase_delivery_order", "system_user", n2)), false, true);
        final String string = findString("purchase_delivery_order", "note", n2);
        String sql = "select contact_id from purchase_order where id=?";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql);) {
            ps.setLong(1, n);
            try (
                    ResultSet rs = ps.executeQuery();) {
                if (rs.next()) {
                    stringVal = describeContact(rs.getLong("contact_id"), false, true);
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<br>");
        sb.append(JournalDao.decodeText("line_break_purchase_1"));
        sb.append(JournalDao.getSetting("print_header_purchase_delivery_1") + "<br>");
        sb.append("<br>");
        sb.append(stringVal + "<br>");
        sb.append("<br>");
        // The shipment number uses the configured prefix, or "SH" when none is set.
        sb.append("Incoming Shipment: " + generateNumber(n2, "purchase_delivery_order", JournalDao.loadConfigValueOrDefault("prefix_purchase_delivery", "SH"), "") + "<br>");
        sb.append("Date: " + formatDate + "<br>");
        sb.append("User: " + describeContact + "<br>");
        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append("<tr><td width='15%'><b>No.</b></td><td width='60%'><b>Product</b></td><td width='25%'><b>Quantity</b></td></tr>");
        String sql2 = "select *,b.name from purchase_delivery_order_line a left join product_product b on a.product_id=b.id where a.delivery_order_id=? order by a.created_date";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql2);) {
            ps.setLong(1, n2);
            try (
                    ResultSet rs = ps.executeQuery();) {
                // Lines are numbered in creation order.
                int n3 = 1;
                while (rs.next()) {
                    sb.append("<tr>");
                    sb.append("<td align='right'>");
                    sb.append(n3);
                    sb.append("</td>");
                    sb.append("<td>");
                    sb.append(rs.getString("name"));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatLong(rs.getInt("quantity"), true));
                    sb.append("</td>");
                    sb.append("</tr>");
                    ++n3;
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        // Unlike the purchase order, the note row is always written, even when the note is empty.
        sb.append("<tr>");
        sb.append("<td colspan='3'>");
        sb.append(string);
        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        sb.append("<br>");
        sb.append(JournalDao.loadConfigValueOrDefault("print_footer_purchase_delivery_1", AppVersion.productName));
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    public static String getDeliveryOrderHtml(final Component parentComponent, final long n, final long n2) {
        return buildDeliveryOrderHtml2(parentComponent, n, n2);
    }
}
