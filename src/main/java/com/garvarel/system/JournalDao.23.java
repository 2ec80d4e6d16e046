package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Static builders for HTML purchase reports. Each report is a single string holding a bordered
 * table, a totals row, the total in words and a footer.
 */
public class JournalDao {
    public static final LinkedHashMap cache = new LinkedHashMap<>();
    private static String[] textItems;
    private static String currentText;
    public static final String[] names;
    public static final String[] codes;
    public static final Vector rows;
    private static final LinkedHashMap localCache;
    private static final LinkedHashMap localIndex;
    public static final LinkedHashMap index;
    private static String appName;
    public static final LinkedHashMap lookupTable;
    
    /**
     * Lists purchase orders created in [period1, periodPlus1) that are not fully paid, one row per
     * order with its payments nested in the last cell. period2 only labels the header, so the
     * caller keeps periodPlus1 after period2, e.g. the next day, to include all of period2.
     */
    public static String purchaseOrderReport2(Component parentComponent, Date period1, Date period2, Date periodPlus1, String title, boolean showDiscount) {
        String currency = currencySymbolSuffix();
        StringBuilder report = new StringBuilder()
            .append("<html><head>")
            .append("<style>table {background-color: black;} td, th {background-color: white;} </style>")
            .append("</head>")
            .append("<body>")
            .append("<br>")
            .append(lang("line_break_1"))
            .append("<b>" + title + "</b>" + "<br>")
            .append(formatDate(period1) + " - " + formatDate(period2) + "<br>")
            .append("<br>");

            int n = 1;

            BigDecimal total, totalTotal, totalDiscount, totalPaid, totalRemainder;
            totalTotal = totalPaid = totalRemainder = totalDiscount = BigDecimal.ZERO;

            report.append("<table width='100%' cellspacing='1' cellpadding='2'>")
            .append("<tr>")
            .append("<td width='4%'>")
            .append("<b>No.</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>ID</b>")
            .append("</td>")
            .append("<td width='11%'>")
            .append("<b>Date</b>")
            .append("</td>")
            .append("<td width='14%'>")
            .append("<b>Contact</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Total " + currency + "</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>Discount "+ currency +"</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Paid " + currency + "</b>")
            .append("</td>")
            .append("<td width='10%'>")
            .append("<b>Remainder " + currency + "</b>")
            .append("</td>")
            .append("<td width='21%'>")
            .append("<b>Payments " + currency + "</b>")
            .append("</td>")
            .append("</tr>");

        // The range is half-open, so an order stamped exactly at periodPlus1 is left out. Rows
        // whose workflow equals the bound value are excluded, and so are rows with a NULL
        // workflow, because a <> comparison with NULL is never true in SQL.
        final String sql = "select id, created_date, contact_id, total, discounts, system_user from purchase_order where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
        try (PreparedStatement ps1 = prepareStatement(sql)) {
            ps1.setString(1, "");
            ps1.setDate(2, period1);
            ps1.setDate(3, periodPlus1);

            try (ResultSet rs1 = ps1.executeQuery()) {
                while (rs1.next()) {
                    long orderId = rs1.getLong("id");
                    if (hasPurchaseOrder(orderId)) {
                        continue;
                    }

                    String date = formatTimestamp(rs1.getTimestamp("created_date"));
                    String customer = describeContact(rs1.getLong("contact_id"), true, false);
                    total = nullToZero(rs1.getBigDecimal("total"));
                    long invoiceId = findPurchaseInvoiceId(orderId);
                    BigDecimal paidAmount = getPurchaseInvoicePaid(invoiceId);
                    String paid = formatMoney(paidAmount, true);
                    // The remainder uses the stored total before any discount is added below.
                    // Overpaid orders (paid above total) also pass the filter and show a negative
                    // remainder.
                    BigDecimal remainderAmount = total.subtract(paidAmount);
                    String remainder = formatMoney(remainderAmount, true);
                    BigDecimal discountAmount = nullToZero(rs1.getBigDecimal("discounts"));
                    String discount = formatMoney(discountAmount, true);
                    // only orders that are not fully paid are listed
                    if (total.compareTo(paidAmount) != 0) {
                        if (showDiscount) {
                            // Only the Total column and its sum change. For total 100, paid 40 and
                            // discount 10, the row shows Total 110, Discount 10, Paid 40 and
                            // Remainder 60.
                            total = total.add(discountAmount);
                        }
                        String totalText = formatMoney(total, true);
                        totalTotal = totalTotal.add(total);
                        totalPaid = totalPaid.add(paidAmount);
                        totalRemainder = totalRemainder.add(remainderAmount);
                        totalDiscount = totalDiscount.add(discountAmount);

                        report.append("<tr>")
                            .append("<td align='right'>")
                            .append(n)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(orderId)
                            .append("</td>")
                            .append("<td>")
                            .append(date)
                            .append("</td>")
                            .append("<td>")
                            .append(customer)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(totalText)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(discount)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(paid)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(remainder)
                            .append("</td>")
                            .append("<td>");

                        StringBuilder s = new StringBuilder();
                        // This lists payments from every invoice of the order, oldest first. The
                        // paid amount above comes from the single invoice found by
                        // findPurchaseInvoiceId. An ORDER BY inside an IN subquery does not affect
                        // the result order.
                        final String sql2 = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
                        try (PreparedStatement ps2 = prepareStatement(sql2)) {
                            ps2.setLong(1, orderId);
                            try (ResultSet rs2 = ps2.executeQuery()) {
                                while (rs2.next()) {
                                    s.append("<tr>")
                                        .append("<td width='50%'>")
                                        .append(getAccountName(rs2.getLong("account_id")))
                                        .append("</td>")
                                        .append("<td align='right'>")
                                        .append(formatMoney(rs2.getBigDecimal("amount"),true))
                                        .append("</td>")
                                        .append("</tr>");
                                }
                            } catch (SQLException ex) {
                                // The error is shown for this row only. The loop goes on and the
                                // row still gets its closing tags below, so the table stays well
                                // formed.
                                showError(parentComponent, getSqlErrorMessage(ex));
                            }
                        } catch (SQLException ex) {
                            showError(parentComponent, getSqlErrorMessage(ex));
                        }

                        // With no payments the cell stays empty rather than holding an empty
                        // nested table.
                        String payments = nullToEmpty(s.toString());
                        if (!payments.isEmpty()) {
                            report.append("<table width='100%' border='0'>")
                                .append(payments)
                                .append("</table>");
                        }

                        report.append("</td>")
                            .append("</tr>");
                        // n counts only listed orders, so numbering has no gaps where orders were
                        // skipped.
                        n++;
                    }
                }
            } catch (SQLException ex) {
                // After an error the report is still finished with the rows read so far and their
                // totals.
                showError(parentComponent, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(parentComponent, getSqlErrorMessage(ex));
        }

        // The label spans the No., ID, Date and Contact columns. The trailing empty cell fills the
        // Payments column, giving the 9 columns that the words row spans.
        report.append("<tr>")
                .append("<td align='right' colspan='4'>")
                .append("Total")
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalTotal, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalDiscount, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalPaid, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalRemainder, true))
                .append("</td>")
                .append("<td align='right'>")
                .append("</td>")
                .append("</tr>");

        // When showDiscount is set, this sum includes the discounts. setScale(2) without a
        // rounding mode turns 12.5 into 12.50 but throws ArithmeticException if a value needs
        // rounding, such as 1.005.
        BigDecimal sum = totalTotal;
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        String languageCode = getSetting("number_to_words_language");
        String words = NumberToWords.toWords(languageCode, sum.setScale(2), ignoreZero);
        // From here currency holds the currency name for the words line; the headers above used
        // the symbol suffix.
        currency = getSetting("currency_name");
        if (!words.isEmpty()) {
            report.append("<tr>")
                .append("<td colspan='9'>")
                .append(words);
            if (!currency.isEmpty()) {
                report.append(" " + currency);
            }
            report.append("</td>")
                .append("</tr>");
        }

        report.append("</table>")
            .append("<br>")
            .append("<hr>")
            .append("Report Generated by ")
            .append(appName.toUpperCase())
            .append(" on ")
            .append(currentTimestampText())
            .append(" (")
            .append(AppVersion.productName)
            .append(")")
            .append("<br>")
            .append("</body></html>");

        return report.toString();
    }

    /**
     * Lists purchase invoices whose order was created in [period1, periodPlus1). Every invoice is
     * listed, and a star marks those whose order is not fully paid. period2 only labels the
     * header.
     */
    public static String purchaseInvoiceReport(Component parentComponent, Date period1, Date period2, Date periodPlus1, String title) {
        String currency = currencySymbolSuffix();
        StringBuilder report = new StringBuilder()
            .append("<html><head>")
            .append("<style>table {background-color: black;} td, th {background-color: white;} </style>")
            .append("</head>")
            .append("<body>")
            .append("<br>")
            .append(lang("line_break_1"))
            .append("<b>" + title + "</b>" + "<br>")
            .append(formatDate(period1) + " - " + formatDate(period2) + "<br>")
            .append("<br>");

        // unpaid counts starred rows and is shown in the totals row as, for example, "3*".
        int n = 1, unpaid = 0;
        BigDecimal total, totalTotal, totalDiscount, totalPaid, totalRemainder;
        totalTotal = totalPaid = totalRemainder = totalDiscount = BigDecimal.ZERO;

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>")
            .append("<tr>")
            .append("<td width='4%'>")
            .append("<b>No.</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>ID</b>")
            .append("</td>")
            .append("<td width='11%'>")
            .append("<b>Date / Due</b>")
            .append("</td>")
            .append("<td width='14%'>")
            .append("<b>Contact</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Total " + currency + "</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Paid " + currency + "</b>")
            .append("</td>")
            .append("<td width='10%'>")
            .append("<b>Remainder " + currency + "</b>")
            .append("</td>")
            .append("<td width='21%'>")
            .append("<b>Payments " + currency + "</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>Order ID</b>")
            .append("</td>")
            .append("</tr>");

        // The WHERE conditions on b reject the NULLs produced by the left join, so invoices
        // without a matching order never appear. The date range applies to the order's
        // created_date, not the invoice's.
        final String sql = "select a.id, a.reference as invoice_label, a.created_date, a.due_date, a.order_id, a.system_user, b.contact_id, b.total, b.discounts from purchase_invoice a left join purchase_order b on a.order_id=b.id where b.workflow<>? and b.created_date >= ? and b.created_date < ? order by a.id, b.created_date asc";
        try (PreparedStatement ps1 = prepareStatement(sql)) {
            ps1.setString(1, "");
            ps1.setDate(2, period1);
            ps1.setDate(3, periodPlus1);

            try (ResultSet rs1 = ps1.executeQuery()) {
                while (rs1.next()) {
                    // Skipping, paid lookup and payments below are all keyed by the order, not by
                    // this invoice's id.
                    long orderId = rs1.getLong("order_id");
                    if (hasPurchaseOrder(orderId)) {
                        continue;
                    }
                    long invoiceId = rs1.getLong("id");
                    String invoiceIdText = nullToEmpty(rs1.getString("invoice_label"));
                    String date = formatTimestamp(rs1.getTimestamp("created_date"));
                    String dueDate = formatDate(rs1.getDate("due_date"));
                    String customer = describeContact(rs1.getLong("contact_id"), true, false);
                    total = nullToZero(rs1.getBigDecimal("total"));
                    String totalText = formatMoney(total, true);
                    // The paid amount is found through the order id, so it can come from an
                    // invoice other than the one on this row.
                    BigDecimal paidAmount = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
                    String paid = formatMoney(paidAmount, true);
                    BigDecimal remainderAmount = total.subtract(paidAmount);
                    String remainder = formatMoney(remainderAmount, true);
                    BigDecimal discountAmount = nullToZero(rs1.getBigDecimal("discounts"));
                    formatMoney(discountAmount, true);
                    // a star marks an invoice whose order is not fully paid
                    String star = "";
                    if (total.compareTo(paidAmount) != 0) {
                        star = "*";
                        unpaid++;
                    }

                    // Totals include every listed invoice, starred or not, so paid rows still add
                    // to Total and Paid.
                    totalTotal = totalTotal.add(total);
                    totalPaid = totalPaid.add(paidAmount);
                    totalRemainder = totalRemainder.add(remainderAmount);
                    totalDiscount = totalDiscount.add(discountAmount);

                    report.append("<tr>")
                        .append("<td align='right'>")
                        .append(n)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(invoiceId)
                        .append(" / ")
                        .append(invoiceIdText)
                        .append(star)
                        .append("</td>")
                        .append("<td>")
                        .append(date)
                        .append(" / ")
                        .append(dueDate)
                        .append("</td>")
                        .append("<td>")
                        .append(customer)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(totalText)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(paid)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(remainder)
                        .append("</td>")
                        .append("<td>");

                    StringBuilder s = new StringBuilder();
                    // As in the order report, this shows payments from all invoices of the order,
                    // so invoices sharing an order show the same list.
                    final String sql2 = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
                    try (PreparedStatement ps2 = prepareStatement(sql2)) {
                        ps2.setLong(1, orderId);
                        try (ResultSet rs2 = ps2.executeQuery()) {
                            while (rs2.next()) {
                                s.append("<tr>")
                                    .append("<td width='50%'>")
                                    .append(getAccountName(rs2.getLong("account_id")))
                                    .append("</td>")
                                    .append("<td align='right'>")
                                    .append(formatMoney(rs2.getBigDecimal("amount"),true))
                                    .append("</td>")
                                    .append("</tr>");
                            }
                        } catch (SQLException ex) {
                            // The error is shown for this row only. The row is still closed with
                            // its Order ID cell.
                            showError(parentComponent, getSqlErrorMessage(ex));
                        }
                    } catch (SQLException ex) {
                        showError(parentComponent, getSqlErrorMessage(ex));
                    }

                    String payments = nullToEmpty(s.toString());
                    if (!payments.isEmpty()) {
                        report.append("<table width='100%' border='0'>")
                            .append(payments)
                            .append("</table>");
                    }

                    report.append("</td>")
                        .append("<td align='right'>")
                        .append(orderId)
                        .append("</td>")
                        .append("</tr>");
                    n++;
                }
            } catch (SQLException ex) {
                // After an error the report is still finished with the rows read so far and their
                // totals.
                showError(parentComponent, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(parentComponent, getSqlErrorMessage(ex));
        }

        // Column spans are 2, 2, 1, 1, 1 and 2, matching the 9 header columns: the unpaid count
        // sits under No. and ID, and the final span covers Payments and Order ID.
        report.append("<tr>")
            .append("<td align='right' colspan='2'>")
            .append(unpaid)
            .append("*")
            .append("</td>")
            .append("<td align='right' colspan='2'>")
            .append("Total")
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalTotal, true))
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalPaid, true))
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalRemainder, true))
            .append("</td>")
            .append("<td align='right' colspan='2'>")
            .append("</td>")
            .append("</tr>");

        BigDecimal sum = totalTotal;
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        String languageCode = getSetting("number_to_words_language");
        // setScale(2) throws ArithmeticException if the summed totals carry more than two nonzero
        // decimals.
        String words = NumberToWords.toWords(languageCode, sum.setScale(2), ignoreZero);
        // currency switches from the header symbol suffix to the currency name used after the
        // words.
        currency = getSetting("currency_name");
        if (!words.isEmpty()) {
            report.append("<tr>")
                .append("<td colspan='9'>")
                .append(words);
            if (!currency.isEmpty()) {
                report.append(" " + currency);
            }
            report.append("</td>")
                .append("</tr>");
        }

        report.append("</table>")
            .append("<br>")
            .append("<hr>")
            .append("Report Generated by ")
            .append(appName.toUpperCase())
            .append(" on ")
            .append(currentTimestampText())
            .append(" (")
            .append(AppVersion.productName)
            .append(")")
            .append("<br>")
            .append("</body></html>");

        return report.toString();
    }
}
