package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class AppHelper {

    public static final LinkedHashMap cache = new LinkedHashMap();
    private static String[] cachedValues;
    private static String currentLanguage;
    public static final String[] labels;
    public static final String[] categoryNames;
    public static final Vector rows;
    private static final LinkedHashMap configCache;
    private static final LinkedHashMap accountNames;
    public static final LinkedHashMap categoryNames2;
    public static final LinkedHashMap valueMap;
    private static String appName;

    /**
     * Builds an HTML report of purchase orders, one table per user, then a grand-total table. Each
     * user table ends with a sums row. An empty user list yields only a zero grand-total table.
     */
    public static String buildOrderReport2(Component parent, Date fromDate, Date toDate, Date toDateNext, List users, String title, boolean useTotalAmount) {
        BigDecimal grandTotalAmount = BigDecimal.ZERO;
        BigDecimal grandPaidAmount = BigDecimal.ZERO;
        BigDecimal grandRemainAmount = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder report = new StringBuilder();
        report.append("<html><head>");
        // The black table background shows through the cellspacing='1' gaps between white cells,
        // drawing one-pixel grid lines without borders.
        report.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        report.append("</head>");
        report.append("<body><br>");
        report.append(decodeText("line_break_1"));
        report.append("<b>").append(title).append("</b><br>");
        // The heading shows toDate, but the query's upper bound is toDateNext.
        report.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        report.append("<br>");

        // Every element must be a String, or the loop throws ClassCastException.
        for (String user : (List<String>) users) {
            int row = 1;
            BigDecimal userTotalAmount = BigDecimal.ZERO;
            BigDecimal userPaidAmount = BigDecimal.ZERO;
            BigDecimal userRemainAmount = BigDecimal.ZERO;
            BigDecimal userDiscounts = BigDecimal.ZERO;

            report.append("<b>").append(user).append("</b>");
            report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            report.append("<tr>").append("<td width='4%'>").append("<b>No.</b></td>").append("<td width='9%'>").append("<b>ID</b></td>").append("<td width='14%'>").append("<b>Date</b></td>").append("<td width='17%'>").append("<b>Contact</b></td>").append("<td width='14%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Paid " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Remainder " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");

            try {
                // upper() on both sides makes the user match case-insensitive. created_date < ? is
                // an exclusive bound. In SQL a NULL workflow never satisfies <>, so such rows are
                // dropped as well.
                String sql = "select id, created_date, contact_id, total, discounts from purchase_order where upper(system_user)=upper(?) and workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
                try (PreparedStatement pst0 = prepareStatement(sql)) {
                    pst0.setString(1, user);
                    pst0.setString(2, "");
                    pst0.setDate(3, fromDate);
                    pst0.setDate(4, toDateNext);
                    try (ResultSet res0 = pst0.executeQuery(); ) {
                        while (res0.next()) {
                            long orderId = res0.getLong("id");
                            // Skipped rows do not advance row, so the numbering stays consecutive.
                            if (hasPurchaseOrder(orderId)) continue;

                            String createdDate = formatTimestamp(res0.getTimestamp("created_date"));
                            String contact = describeContact(res0.getLong("contact_id"), true, false);
                            BigDecimal totalAmount = nullToZero(res0.getBigDecimal("total"));
                            BigDecimal paidAmount = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
                            // The remainder is taken before discounts may be added to totalAmount.
                            // It therefore always means stored total minus paid. For example,
                            // total 90, paid 50 and discount 10 give remainder 40 and a shown
                            // total of 100.
                            BigDecimal remainAmount = totalAmount.subtract(paidAmount);
                            BigDecimal discounts = nullToZero(res0.getBigDecimal("discounts"));
                            // With useTotalAmount the Total column and its sums include the
                            // discount. The Discount column still lists it separately.
                            if (useTotalAmount) totalAmount = totalAmount.add(discounts);

                            userTotalAmount = userTotalAmount.add(totalAmount);
                            userPaidAmount = userPaidAmount.add(paidAmount);
                            userRemainAmount = userRemainAmount.add(remainAmount);
                            userDiscounts = userDiscounts.add(discounts);
                            report.append("<tr>").append("<td align='right'>").append(row).append("</td>").append("<td align='right'>").append(orderId).append("</td>").append("<td>").append(createdDate).append("</td>").append("<td>").append(contact).append("</td>").append("<td align='right'>").append(formatMoney(totalAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(paidAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(remainAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(discounts, true)).append("</td>").append("</tr>");
                            row++;
                        }
                    }
                }
            } catch (SQLException ex) {
                // After an error the user's table is still closed with sums of the rows read so
                // far. The loop moves on to the next user, and those partial sums reach the grand
                // totals.
                showError(parent, getSqlErrorMessage(ex));
            }

            report.append("<tr>");
            // colspan 4 spans No., ID, Date and Contact, so the sums line up under the four money
            // columns.
            report.append("<td align='right' colspan='4'>").append("Total (" + user + ")").append("</td>");
            report.append("<td align='right'>").append(formatMoney(userTotalAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userPaidAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userRemainAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userDiscounts, true)).append("</td>");
            report.append("</tr>");
            report.append("</table>");
            report.append("<br>");

            grandTotalAmount = grandTotalAmount.add(userTotalAmount);
            grandPaidAmount = grandPaidAmount.add(userPaidAmount);
            grandRemainAmount = grandRemainAmount.add(userRemainAmount);
            grandDiscounts = grandDiscounts.add(userDiscounts);
        }

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        report.append("<tr>").append("<td width='25%'>").append("<b>Grand Total " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Paid " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Remainder " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");
        report.append("<tr>");
        report.append("<td align='right'>").append(formatMoney(grandTotalAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandPaidAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandRemainAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        report.append("</tr>");

        boolean ignoreZeroValue = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so it throws ArithmeticException if the grand total
        // has nonzero digits beyond two decimals. For example, 10.5 becomes 10.50, but 10.505
        // throws.
        String moneyToWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotalAmount.setScale(2), ignoreZeroValue);
        String currencyName = getSetting("currency_name");
        // The amount-in-words row is added only when a text comes back. The currency name is
        // appended only if that setting is non-empty.
        if (!moneyToWords.isEmpty()) {
            report.append("<tr>");
            report.append("<td colspan='4'>");
            report.append(moneyToWords);
            if (!currencyName.isEmpty()) report.append(" " + currencyName);
            report.append("</td>");
            report.append("</tr>");
        }

        report.append("</table>");
        report.append("<br>");
        // appName must be set before this runs, or toUpperCase() throws NullPointerException.
        report.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (" + AppVersion.productName + ")").append("<br>");
        report.append("</body></html>");
        return report.toString();
    }

    /**
     * Same layout as buildOrderReport2, but with one row per order line and an extra quantity sum.
     * Totals are computed from price and quantity instead of the order's stored total.
     */
    public static String buildOrderLineReport(Component parent, Date fromDate, Date toDate, Date toDateNext, List users, String title, boolean useTotalAmount) {
        int grandQuantity = 0;
        BigDecimal grandTotalAmount = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder report = new StringBuilder();
        report.append("<html><head>");
        report.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        report.append("</head>");
        report.append("<body><br>");
        report.append(decodeText("line_break_1"));
        report.append("<b>").append(title).append("</b><br>");
        report.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        report.append("<br>");

        for (String user : (List<String>) users) {
            int row = 1;
            int userQuantity = 0;
            BigDecimal userTotalAmount = BigDecimal.ZERO;
            BigDecimal userDiscounts = BigDecimal.ZERO;

            report.append("<b>").append(user).append("</b>");
            report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            report.append("<tr>").append("<td width='4%'>").append("<b>No.</b></td>").append("<td width='9%'>").append("<b>ID</b></td>").append("<td width='14%'>").append("<b>Date</b></td>").append("<td width='17%'>").append("<b>Contact</b></td>").append("<td width='14%'>").append("<b>Product</b></td>").append("<td width='10%'>").append("<b>Price " + currencySuffix + "</b></td>").append("<td width='7%'>").append("<b>Quantity</b></td>").append("<td width='14%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='11%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");

            try {
                // Lines are selected by the line's own system_user, not the order's. The WHERE
                // tests on b's columns fail when no order matches, so lines without an order are
                // dropped despite the left join.
                String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from purchase_order_line a left join purchase_order b on a.order_id=b.id where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
                try (PreparedStatement pst0 = prepareStatement(sql)) {
                    pst0.setString(1, user);
                    pst0.setString(2, "");
                    pst0.setDate(3, fromDate);
                    pst0.setDate(4, toDateNext);
                    try (ResultSet res0 = pst0.executeQuery(); ) {
                        while (res0.next()) {
                            long orderId = res0.getLong("order_id");
                            // As in buildOrderReport2, the same order check is applied per line.
                            // Every line of a matching order is skipped, and row is not advanced.
                            if (hasPurchaseOrder(orderId)) continue;

                            String createdDate = formatTimestamp(res0.getTimestamp("created_date"));
                            String contact = describeContact(res0.getLong("contact_id"), true, false);
                            String product = describeProduct(res0.getLong("product_id"), false);
                            // getInt returns 0 for SQL NULL, so a missing quantity adds nothing to
                            // the sums.
                            int quantity = res0.getInt("quantity");
                            BigDecimal price = nullToZero(res0.getBigDecimal("price"));
                            // The line total is price times quantity, e.g. 2.50 × 4 = 10.00, and
                            // it keeps the price's scale. A price with more than two nonzero
                            // decimals can make the later setScale(2) throw.
                            BigDecimal totalAmount = price.multiply(BigDecimal.valueOf(quantity));
                            BigDecimal discounts = nullToZero(res0.getBigDecimal("discounts"));
                            if (useTotalAmount) totalAmount = totalAmount.add(discounts);

                            userQuantity = userQuantity + quantity;
                            userTotalAmount = userTotalAmount.add(totalAmount);
                            userDiscounts = userDiscounts.add(discounts);
                            report.append("<tr>").append("<td align='right'>").append(row).append("</td>").append("<td align='right'>").append(orderId).append("</td>").append("<td>").append(createdDate).append("</td>").append("<td>").append(contact).append("</td>").append("<td>").append(product).append("</td>").append("<td align='right'>").append(formatMoney(price, true)).append("</td>").append("<td align='right'>").append(quantity).append("</td>").append("<td align='right'>").append(formatMoney(totalAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(discounts, true)).append("</td>").append("</tr>");
                            row++;
                        }
                    }
                }
            } catch (SQLException ex) {
                showError(parent, getSqlErrorMessage(ex));
            }

            report.append("<tr>");
            // colspan 6 spans every column up to and including Price, so the quantity, total and
            // discount sums sit under their own columns.
            report.append("<td align='right' colspan='6'>").append("Total (" + user + ")").append("</td>");
            report.append("<td align='right'>").append(formatLong(userQuantity, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userTotalAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userDiscounts, true)).append("</td>");
            report.append("</tr>");
            report.append("</table>");
            report.append("<br>");

            // Quantities are summed as int across all lines and users.
            grandQuantity = grandQuantity + userQuantity;
            grandTotalAmount = grandTotalAmount.add(userTotalAmount);
            grandDiscounts = grandDiscounts.add(userDiscounts);
        }

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        report.append("<tr>").append("<td width='33%'>").append("<b>Grand Quantity</b></td>").append("<td width='34%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='34%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");
        report.append("<tr>");
        report.append("<td align='right'>").append(formatLong(grandQuantity, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandTotalAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        report.append("</tr>");

        boolean ignoreZeroValue = getSetting("number_to_words_ignore_zero").equals("1");
        String moneyToWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotalAmount.setScale(2), ignoreZeroValue);
        String currencyName = getSetting("currency_name");
        if (!moneyToWords.isEmpty()) {
            report.append("<tr>");
            // colspan 3 stretches the words across all three grand-total columns.
            report.append("<td colspan='3'>");
            report.append(moneyToWords);
            if (!currencyName.isEmpty()) report.append(" " + currencyName);
            report.append("</td>");
            report.append("</tr>");
        }

        report.append("</table>");
        report.append("<br>");
        report.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (" + AppVersion.productName + ")").append("<br>");
        report.append("</body></html>");
        return report.toString();
    }

}
