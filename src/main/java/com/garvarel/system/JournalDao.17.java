package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JTable;

/**
 * Static helpers for database users, permission summaries and sale order HTML reports. All state
 * is kept in static fields shared by every caller.
 */
public class JournalDao {
    private static String[] editions = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    public static final LinkedHashMap entries = new LinkedHashMap<>();
    private static String[] names;
    private static String[] values;
    private static String text;
    public static final String[] headers;
    public static final String[] columns;
    public static final Vector items;
    private static String[] options;
    public static final LinkedHashMap lookup;
    private static Connection connection;
    private static String appName;
    private static LinkedHashMap primaryCache;
    private static LinkedHashMap secondaryCache;
    public static final LinkedHashMap valueMap;

    // Drops the database user and clears it from the contacts it was linked to.
    public static UpdateResult dropUser(String userName) {
        String errorMessage = "";
        int updated = 0;
        checkUserName(userName);
        // A user name cannot be bound as a parameter, so it is checked and quoted before being
        // joined into the statement. Keep both calls ahead of this line.
        String dropSql = "drop user " + quoteIdentifier(userName);

        try {
            PreparedStatement ps = prepareStatement(dropSql);
            Throwable throwable = null;

            try {
                ps.executeUpdate();
                ++updated;
            } catch (Throwable throwable1) {
                throwable = throwable1;
                throw throwable1;
            } finally {
                // This is an expanded try-with-resources. A failure while closing is attached as
                // suppressed to the error already in flight, so the statement's own error is the
                // one that reaches the SQLException handler. The same pattern wraps every
                // statement and result set in this class.
                if (ps != null) {
                    if (throwable != null) {
                        try {
                            ps.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    } else {
                        ps.close();
                    }
                }

            }
        } catch (SQLException sqlException) {
            errorMessage = getSqlErrorMessage(sqlException);
            // A failed drop resets the count to 0, but the contact update below still runs. If
            // that update succeeds, the result holds 1 together with this error message, so only a
            // count of 2 means both steps worked.
            updated = 0;
        }

        // Both sides are upper-cased, so links stored in any letter case are cleared. Cleared rows
        // hold an empty string, not NULL.
        String clearSql = "update system_contact set system_user='' where upper(system_user)=upper(?)";

        try {
            PreparedStatement ps = prepareStatement(clearSql);
            Throwable throwable = null;

            try {
                ps.setString(1, userName);
                ps.executeUpdate();
                ++updated;
            } catch (Throwable throwable1) {
                throwable = throwable1;
                throw throwable1;
            } finally {
                if (ps != null) {
                    if (throwable != null) {
                        try {
                            ps.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    } else {
                        ps.close();
                    }
                }

            }
        } catch (SQLException sqlException) {
            // This replaces any message from the drop and sets the count to 0, so a failure here
            // hides whether the drop itself went through.
            errorMessage = getSqlErrorMessage(sqlException);
            updated = 0;
        }

        return new UpdateResult(updated, errorMessage);
    }

    /**
     * Lists the access groups whose rule the given user satisfies, each name followed by a space.
     */
    public static String getPermissionSummary(String targetUser) {
        StringBuilder sb = new StringBuilder();

        // Each check uses the class's shared connection. The result is empty when no group is
        // satisfied.
        for (AccessRule group : (ArrayList<AccessRule>) AccessRuleRegistry.allGroups) {
            if (group.isSatisfied(connection, targetUser)) {
                sb.append(group.getName());
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Tells whether the current user may act on the user named in column 8 of the table.
     */
    public static boolean isCurrentUserOrAdmin(JTable table) {
        String selectedUser = cellText(table, 8);
        boolean allowed = false;

        // Admins and holders of anotherUser may act on any row. Everyone else may act only on a
        // row whose column 8 text, trimmed and compared ignoring case, equals appName. A null cell
        // is treated as empty.
        if (!isAdmin() && !hasPrivilege(AccessRuleRegistry.anotherUser)) {
            if (nullToEmpty(selectedUser).trim().equalsIgnoreCase(appName)) {
                allowed = true;
            }
        } else {
            allowed = true;
        }

        return allowed;
    }

    /**
     * Builds the sale order report HTML, one table per user in the list.
     */
    public static String buildOrderReport(Component owner, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date searchEnd, List modelList, String periodLabel, boolean isWithDisc) {
        BigDecimal grandTotal = BigDecimal.ZERO;
        BigDecimal grandPaid = BigDecimal.ZERO;
        BigDecimal grandRemainder = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append("<html><head>");
        reportBuilder.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        reportBuilder.append("</head>");
        reportBuilder.append("<body><br>");
        reportBuilder.append(decodeText("line_break_1"));
        reportBuilder.append("<b>" + periodLabel + "</b><br>");
        reportBuilder.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        reportBuilder.append("<br>");

        // There is one section per entry of modelList, each with its own counters. Each entry is
        // matched against system_user ignoring case.
        for (String groupName : (List<String>) modelList) {
            int subNo = 1;
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal subPaid = BigDecimal.ZERO;
            BigDecimal subRemainder = BigDecimal.ZERO;
            BigDecimal subDiscounts = BigDecimal.ZERO;

            reportBuilder.append("<b>" + groupName + "</b>");
            reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            reportBuilder.append("<tr>"
                    + "<td width='4%'><b>No.</b></td>"
                    + "<td width='9%'><b>ID</b></td>"
                    + "<td width='14%'><b>Date</b></td>"
                    + "<td width='17%'><b>Contact</b></td>"
                    + "<td width='14%'><b>Total " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Paid " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Remainder " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Discount " + currencySuffix + "</b></td>"
                    + "</tr>");

            // workflow<>'' also leaves out rows whose workflow is NULL, since a comparison with
            // NULL is never true. The date range ends before searchEnd, while the heading prints
            // toDate, so the caller decides which dates are included.
            String subTotalSql = "select id, created_date, contact_id, total, discounts from sale_order where upper(system_user)=upper(?) and workflow<>? and created_date >= ? and created_date < ? order by created_date asc";

            try {
                PreparedStatement ps1 = prepareStatement(subTotalSql);
                Throwable throwable = null;

                try {
                    ps1.setString(1, groupName);
                    ps1.setString(2, "");
                    ps1.setDate(3, fromDate);
                    ps1.setDate(4, searchEnd);
                    ResultSet dataResult;

                    try {
                        dataResult = ps1.executeQuery();
                        Throwable throwableX = null;

                        try {
                            while (dataResult.next()) {
                                long orderId = dataResult.getLong("id");
                                // Orders for which hasSaleOrder is true are left out of the rows
                                // and all totals, and they do not use up a row number.
                                if (hasSaleOrder(orderId)) {
                                    continue;
                                }

                                String orderDate = formatTimestamp(dataResult.getTimestamp("created_date"));
                                String contactAbbr = describeContact(dataResult.getLong("contact_id"), true, false);
                                BigDecimal orderTotal = nullToZero(dataResult.getBigDecimal("total"));
                                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
                                String paidText = formatMoney(paid, true);
                                // The remainder is taken from the stored total before the discount
                                // option below is applied. For example, total 100, discounts 10
                                // and paid 40 give a remainder of 60 either way, while the Total
                                // column shows 110 when isWithDisc is set.
                                BigDecimal remainder = orderTotal.subtract(paid);
                                String remainderText = formatMoney(remainder, true);
                                BigDecimal discounts = nullToZero(dataResult.getBigDecimal("discounts"));
                                String discountsText = formatMoney(discounts, true);

                                // With isWithDisc the discount is added onto the row total, and so
                                // into the subtotal and grand total. The Discount column is shown
                                // and summed either way.
                                if (isWithDisc) {
                                    orderTotal = orderTotal.add(discounts);
                                }

                                String orderTotalText = formatMoney(orderTotal, true);
                                subTotal = subTotal.add(orderTotal);
                                subPaid = subPaid.add(paid);
                                subRemainder = subRemainder.add(remainder);
                                subDiscounts = subDiscounts.add(discounts);
                                reportBuilder.append("<tr>");
                                reportBuilder.append("<td align='right'>").append(subNo).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderId).append("</td>");
                                reportBuilder.append("<td>").append(orderDate).append("</td>");
                                reportBuilder.append("<td>").append(contactAbbr).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderTotalText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(paidText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(remainderText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(discountsText).append("</td>");
                                reportBuilder.append("</tr>");
                                ++subNo;
                            }
                        } catch (Throwable throwableX1) {
                            throwableX = throwableX1;
                            throw throwableX1;
                        } finally {
                            if (dataResult != null) {
                                if (throwableX != null) {
                                    try {
                                        dataResult.close();
                                    } catch (Throwable throwableX2) {
                                        throwableX.addSuppressed(throwableX2);
                                    }
                                } else {
                                    dataResult.close();
                                }
                            }

                        }
                    } catch (SQLException sqlException) {
                        // Errors while reading rows are reported here, and the loop moves on to
                        // the next user. Rows read before the failure stay in the table and in the
                        // subtotal. The statement is still closed by the outer finally.
                        showError(owner, getSqlErrorMessage(sqlException));
                    }
                } catch (Throwable throwable1) {
                    throwable = throwable1;
                    throw throwable1;
                } finally {
                    if (ps1 != null) {
                        if (throwable != null) {
                            try {
                                ps1.close();
                            } catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }
                        } else {
                            ps1.close();
                        }
                    }

                }
            } catch (SQLException sqlException) {
                // Errors while preparing, binding or closing the statement are also only shown.
                // The user still gets a subtotal row, which is zero if nothing was read.
                showError(owner, getSqlErrorMessage(sqlException));
            }

            // User subtotal uses the raw total column plus the selected discount mode.
            reportBuilder.append("<tr>");
            // The label spans No., ID, Date and Contact, so the four sums line up under their
            // columns.
            reportBuilder.append("<td align='right' colspan='4'>").append("Total (" + groupName + ")").append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subTotal, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subPaid, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subRemainder, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subDiscounts, true)).append("</td>");
            reportBuilder.append("</tr>");
            reportBuilder.append("</table>");
            reportBuilder.append("<br>");
            grandTotal = grandTotal.add(subTotal);
            grandPaid = grandPaid.add(subPaid);
            grandRemainder = grandRemainder.add(subRemainder);
            grandDiscounts = grandDiscounts.add(subDiscounts);
        }

        reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        reportBuilder.append("<tr>"
                + "<td width='25%'><b>Grand Total " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Paid " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Remainder " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Discount " + currencySuffix + "</b></td>"
                + "</tr>");

        reportBuilder.append("<tr>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandTotal, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandPaid, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandRemainder, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        reportBuilder.append("</tr>");

        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) without a rounding mode throws ArithmeticException if the grand total has
        // nonzero digits past two decimals. Shorter totals are padded, so 12.5 becomes 12.50.
        String moneyWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotal.setScale(2), ignoreZero);
        String currencyWord = getSetting("currency_name");
        // The words row is left out when the converter returns an empty string. The currency name
        // is appended only when it is set.
        if (!moneyWords.isEmpty()) {
            reportBuilder.append("<tr>");
            reportBuilder.append("<td colspan='4'>").append(moneyWords);
            if (!currencyWord.isEmpty()) {
                reportBuilder.append(" ").append(currencyWord);
            }
            reportBuilder.append("</td>");
            reportBuilder.append("</tr>");
        }
        reportBuilder.append("</table>");
        reportBuilder.append("<br>");
        // The footer calls toUpperCase on appName, so appName must be set before a report is
        // built.
        reportBuilder.append("<hr>".concat("Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppInfo.productName + ")<br>"));
        reportBuilder.append("</body></html>");
        return reportBuilder.toString();
    }

    /**
     * Builds the sale order line report HTML, grouped by system user or, for "Reference", by reference user.
     */
    public static String buildOrderLineReport(Component owner, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date searchEnd, List modelList, String periodLabel, boolean isWithDisc, String filterLabel) {
        int grandQuantity = 0;
        BigDecimal grandTotal = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append("<html><head>");
        reportBuilder.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        reportBuilder.append("</head>");
        reportBuilder.append("<body><br>");
        reportBuilder.append(decodeText("line_break_1"));
        reportBuilder.append("<b>" + periodLabel + "</b><br>");
        reportBuilder.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        reportBuilder.append(filterLabel);
        reportBuilder.append("<br>");
        reportBuilder.append("<br>");

        // There is one section per entry of modelList, each with its own counters. The row number
        // counts lines, not orders.
        for (String groupName : (List<String>) modelList) {
            int subNo = 1;
            int subQuantity = 0;
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal subDiscounts = BigDecimal.ZERO;

            reportBuilder.append("<b>" + groupName + "</b>");
            reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            reportBuilder.append("<tr>"
                    + "<td width='4%'><b>No.</b></td>"
                    + "<td width='9%'><b>ID</b></td>"
                    + "<td width='14%'><b>Date</b></td>"
                    + "<td width='17%'><b>Contact</b></td>"
                    + "<td width='14%'><b>Product</b></td>"
                    + "<td width='10%'><b>Price " + currencySuffix + "</b></td>"
                    + "<td width='7%'><b>Quantity</b></td>"
                    + "<td width='14%'><b>Total " + currencySuffix + "</b></td>"
                    + "<td width='11%'><b>Discount " + currencySuffix + "</b></td>"
                    + "</tr>");

            // The left join behaves like an inner join: lines without a matching order have NULL
            // order columns, and those fail the workflow and date conditions.
            String subTotalSql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a left join sale_order b on a.order_id=b.id where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";

            // filterLabel both picks the grouping column and is printed in the heading. Only
            // "Reference", in any letter case, switches the query.
            if (filterLabel.equalsIgnoreCase("Reference")) {
                // Reference grouping compares reference_user directly, without the upper() used
                // for system_user, so whether case matters depends on the database collation.
                subTotalSql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a left join sale_order b on a.order_id=b.id where a.reference_user=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            }

            try {
                PreparedStatement ps1 = prepareStatement(subTotalSql);
                Throwable throwable = null;

                try {
                    ps1.setString(1, groupName);
                    ps1.setString(2, "");
                    ps1.setDate(3, fromDate);
                    ps1.setDate(4, searchEnd);
                    ResultSet dataResult;

                    try {
                        dataResult = ps1.executeQuery();
                        Throwable throwableX = null;

                        try {
                            while (dataResult.next()) {
                                long orderId = dataResult.getLong("order_id");
                                // This check runs per line, so every line of an order for which
                                // hasSaleOrder is true is left out. Rows are numbered by line, and
                                // an order ID repeats once for each of its lines.
                                if (hasSaleOrder(orderId)) {
                                    continue;
                                }

                                String orderDate = formatTimestamp(dataResult.getTimestamp("created_date"));
                                String contactAbbr = describeContact(dataResult.getLong("contact_id"), true, false);
                                String productAbbr = describeProduct(dataResult.getLong("product_id"), false);
                                int orderQuantity = dataResult.getInt("quantity");
                                BigDecimal itemPrice = nullToZero(dataResult.getBigDecimal("price"));
                                String itemPriceText = formatMoney(itemPrice, true);
                                // The line total is worked out as price times quantity, not read
                                // from a stored column. For example, price 2.50 and quantity 4
                                // give 10.00, or 11.00 with isWithDisc and discounts of 1.00.
                                BigDecimal orderTotal = itemPrice.multiply(BigDecimal.valueOf(orderQuantity));
                                BigDecimal discounts = nullToZero(dataResult.getBigDecimal("discounts"));
                                String discountsText = formatMoney(discounts, true);

                                // This works as in the order report: the Discount column is summed
                                // either way, and only the Total column changes.
                                if (isWithDisc) {
                                    orderTotal = orderTotal.add(discounts);
                                }

                                String orderTotalText = formatMoney(orderTotal, true);
                                subQuantity += orderQuantity;
                                subTotal = subTotal.add(orderTotal);
                                subDiscounts = subDiscounts.add(discounts);
                                reportBuilder.append("<tr>");
                                reportBuilder.append("<td align='right'>").append(subNo).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderId).append("</td>");
                                reportBuilder.append("<td>").append(orderDate).append("</td>");
                                reportBuilder.append("<td>").append(contactAbbr).append("</td>");
                                reportBuilder.append("<td>").append(productAbbr).append("</td>");
                                reportBuilder.append("<td align='right'>").append(itemPriceText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderQuantity).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderTotalText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(discountsText).append("</td>");
                                reportBuilder.append("</tr>");
                                ++subNo;
                            }
                        } catch (Throwable throwableX1) {
                            throwableX = throwableX1;
                            throw throwableX1;
                        } finally {
                            if (dataResult != null) {
                                if (throwableX != null) {
                                    try {
                                        dataResult.close();
                                    } catch (Throwable throwableX2) {
                                        throwableX.addSuppressed(throwableX2);
                                    }
                                } else {
                                    dataResult.close();
                                }
                            }

                        }
                    } catch (SQLException sqlException) {
                        showError(owner, getSqlErrorMessage(sqlException));
                    }
                } catch (Throwable throwable1) {
                    throwable = throwable1;
                    throw throwable1;
                } finally {
                    if (ps1 != null) {
                        if (throwable != null) {
                            try {
                                ps1.close();
                            } catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }
                        } else {
                            ps1.close();
                        }
                    }

                }
            } catch (SQLException sqlException) {
                showError(owner, getSqlErrorMessage(sqlException));
            }

            reportBuilder.append("<tr>");
            // Spanning six columns puts the quantity sum under Quantity and the money sums under
            // Total and Discount.
            reportBuilder.append("<td align='right' colspan='6'>").append("Total (" + groupName + ")").append("</td>");
            reportBuilder.append("<td align='right'>").append(formatLong(subQuantity, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subTotal, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subDiscounts, true)).append("</td>");
            reportBuilder.append("</tr>");
            reportBuilder.append("</table>");
            reportBuilder.append("<br>");
            grandQuantity += subQuantity;
            grandTotal = grandTotal.add(subTotal);
            grandDiscounts = grandDiscounts.add(subDiscounts);
        }

        reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        reportBuilder.append("<tr>"
                + "<td width='33%'><b>Grand Quantity</b></td>"
                + "<td width='34%'><b>Total " + currencySuffix + "</b></td>"
                + "<td width='34%'><b>Discount " + currencySuffix + "</b></td>"
                + "</tr>");

        reportBuilder.append("<tr>");
        reportBuilder.append("<td align='right'>").append(formatLong(grandQuantity, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandTotal, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        reportBuilder.append("</tr>");

        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // The same precondition applies here. The summed price times quantity must have no nonzero
        // digits past two decimals, or setScale(2) throws.
        String moneyWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotal.setScale(2), ignoreZero);
        String currencyWord = getSetting("currency_name");
        if (!moneyWords.isEmpty()) {
            reportBuilder.append("<tr>");
            reportBuilder.append("<td colspan='3'>").append(moneyWords);
            if (!currencyWord.isEmpty()) {
                reportBuilder.append(" ").append(currencyWord);
            }
            reportBuilder.append("</td>");
            reportBuilder.append("</tr>");
        }
        reportBuilder.append("</table>");
        reportBuilder.append("<br>");
        // The footer calls toUpperCase on appName, so appName must be set before a report is
        // built.
        reportBuilder.append("<hr>".concat("Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppInfo.productName + ")<br>"));
        reportBuilder.append("</body></html>");
        return reportBuilder.toString();
    }
}
