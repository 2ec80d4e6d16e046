package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

// Used object types:
// sale_invoice
// sale_order
public class JournalDao {

    private static String[] cachedNames;
    private static String[] appointmentFields;

    private static String currentLanguage;
    public static final String[] labels;
    public static final String[] categoryNames;
    public static final Vector rows;
    private static String appName;

    public static final LinkedHashMap cache = new LinkedHashMap<>();
    public static final LinkedHashMap lookup;

    /**
     * Builds an HTML report of sale orders created in the date range, oldest first. Only orders
     * whose total equals the paid amount are listed. Each row nests a table of that order's
     * payments. SQL errors are shown to parent and the partial HTML built so far is still
     * returned.
     */
    public static String buildSalesJournal(Component parent, Date startDate, Date endDate, Date endInclusiveDate, String title, boolean excludeDiscounts) {
        BigDecimal saleOrderTotal;
        BigDecimal saleOrderPaid;
        BigDecimal saleOrderBalance;
        BigDecimal saleOrderDiscounts;
        String saleOrderTotalStr;
        String saleOrderRounding;
        String accountName;
        String currencyName;
        boolean ignoreZero;

        // Computed once and appended to the Total, Discount and Payments headings.
        String currencySymbol = JournalDao.currencySymbolSuffix();

        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body><br>");
        sb.append(JournalDao.decodeText("line_break_1"));
        sb.append("<b>" + title + "</b>" + "<br>");
        sb.append(JournalDao.formatDate(startDate) + " - " + JournalDao.formatDate(endDate) + "<br>");
        sb.append("<br>");

        int i = 1;
        BigDecimal grandTotalSaleOrder = BigDecimal.ZERO;
        BigDecimal grandPaidSaleOrder = BigDecimal.ZERO;
        BigDecimal grandBalanceSaleOrder = BigDecimal.ZERO;
        BigDecimal grandDiscountsSaleOrder = BigDecimal.ZERO;

        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append(
                "<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td>");
                sb.append("<td width='17%'><b>Contact</b></td><td width='14%'><b>Total " + currencySymbol + "</b></td>").append("<td width='14%'><b>Discount " + currencySymbol + "</b></td>").append("<td width='28%'><b>Payments " + currencySymbol + "</b></td></tr>");

String SQL = "select id, created_date, contact_id, total, discounts, system_user from sale_order where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";

        try (PreparedStatement stmt = JournalDao.prepareStatement(SQL)) {
            // The parameter binds workflow to the empty string, so rows whose workflow equals it
            // are excluded.
            stmt.setString(1, "");

            stmt.setDate(2, startDate);
            // The upper bound is exclusive (created_date < ?), so nothing dated on
            // endInclusiveDate itself is included, while the heading shows startDate to endDate.
            // If endInclusiveDate is the day after endDate, orders from all of endDate are
            // included.
            stmt.setDate(3, endInclusiveDate);

            try (ResultSet rs = stmt.executeQuery()) {

                while (rs.next()) {
                    long doId = rs.getLong("id");

                    // Orders for which hasSaleOrder returns true are skipped entirely. They get no
                    // row number and add nothing to the totals.
                    if (!JournalDao.hasSaleOrder(doId)) {
                        String datetime = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
                        String contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);

                        saleOrderTotal = JournalDao.nullToZero(rs.getBigDecimal("total"));

                        saleOrderPaid = JournalDao.getSaleInvoicePaid(JournalDao.findSaleInvoiceId(doId));
                        saleOrderRounding = JournalDao.formatMoney(saleOrderPaid, true);
                        saleOrderBalance = saleOrderTotal.subtract(saleOrderPaid);
                        String saleOrderBalanceStr = JournalDao.formatMoney(saleOrderBalance, true);
                        saleOrderDiscounts = JournalDao.nullToZero(rs.getBigDecimal("discounts"));
                        // The paid check below uses compareTo, which ignores scale, so 100.0 and
                        // 100.00 count as equal. BigDecimal.equals would treat them as different
                        // and drop the order.
                        String saleOrderDiscountsStr = JournalDao.formatMoney(saleOrderDiscounts, true);

                        // only fully paid orders are listed
                        if (saleOrderTotal.compareTo(saleOrderPaid) == 0) {
                            // The paid check above uses the stored total. Discounts are added only
                            // afterwards, so with excludeDiscounts the row shows the amount before
                            // discount. A total of 90.00 with 10.00 discount shows 100.00, and the
                            // grand total and the words line grow by the same amount.
                            if (excludeDiscounts) {
                                saleOrderTotal = saleOrderTotal.add(saleOrderDiscounts);
                            }
                            saleOrderTotalStr = JournalDao.formatMoney(saleOrderTotal, true);
                            grandTotalSaleOrder = grandTotalSaleOrder.add(saleOrderTotal);
                            grandPaidSaleOrder = grandPaidSaleOrder.add(saleOrderPaid);
                            grandBalanceSaleOrder = grandBalanceSaleOrder.add(saleOrderBalance);
                            grandDiscountsSaleOrder = grandDiscountsSaleOrder.add(saleOrderDiscounts);

                            sb.append("<tr>");

                            sb.append("<td align='right'>");
                            sb.append(i);
                            sb.append("</td>");

                            sb.append("<td align='right'>");
                            sb.append(doId);
                            sb.append("</td>");

                            sb.append("<td>");
                            sb.append(datetime);
                            sb.append("</td>");

                            sb.append("<td>");
                            sb.append(contactName);
                            sb.append("</td>");

                            sb.append("<td align='right'>");
                            sb.append(saleOrderTotalStr);
                            sb.append("</td>");

                            sb.append("<td align='right'>");
                            sb.append(saleOrderDiscountsStr);
                            sb.append("</td>");
                            
                            sb.append("<td>");

                            StringBuilder sb2 = new StringBuilder();

                            // Collects payments from every invoice of the order. The order by
                            // inside the IN subquery does not affect output order; rows come out
                            // by payment created_date.
                            String SQL2 = "select account_id, amount from sale_invoice_payment where invoice_id in (select id from sale_invoice where order_id=? order by id asc) order by created_date asc";
                            try (PreparedStatement stmt2 = JournalDao.prepareStatement(SQL2)) {
                                stmt2.setLong(1, doId);

                                try (ResultSet rs2 = stmt2.executeQuery()) {

                                    while (rs2.next()) {
                                        sb2.append("<tr>");

                                        sb2.append("<td width='50%'>");
                                        accountName = JournalDao.getAccountName(rs2.getLong("account_id"));
                                        sb2.append(accountName);
                                        sb2.append("</td>");

                                        sb2.append("<td align='right'>");
                                        String saleOrderReport = JournalDao.formatMoney(rs2.getBigDecimal("amount"), true);
                                        sb2.append(saleOrderReport);
                                        sb2.append("</td>");

                                        sb2.append("</tr>");
                                    }

                                } catch (SQLException e) {
                                    // A payment-query failure is reported, but the row is still
                                    // closed and counted, so the main table keeps its shape and
                                    // the outer loop continues.
                                    JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
                                }
                            } catch (SQLException e) {
                                JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
                            }

                            String sb2Str = JournalDao.nullToEmpty(sb2.toString());
                            // The nested table is written only when at least one payment exists.
                            // Otherwise the Payments cell stays empty rather than holding an empty
                            // table.
                            if (!sb2Str.equals("")) {
                                sb.append("<table width='100%' border='0'>");
                                sb.append(sb2Str);
                                sb.append("</table>");
                            }

                            sb.append("</td>");
                            sb.append("</tr>");
                            // Incremented only for listed rows, so No. stays consecutive even when
                            // orders are skipped.
                            ++i;
                        }
                    }
                }

            } catch (SQLException e) {
                // A failure here ends the loop. The totals row and footer are still appended,
                // covering only the rows read before the error.
                JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
        }

        sb.append("<tr>");
        // Spans No., ID, Date and Contact, so the grand totals line up under Total and Discount.
        // The last empty cell fills the Payments column, giving 7 cells per row.
        sb.append("<td align='right' colspan='4'>");
        sb.append("Total");
        sb.append("</td>");

        sb.append("<td align='right'>");
		sb.append(JournalDao.formatMoney(grandTotalSaleOrder, true));
        sb.append("</td>");

        sb.append("<td align='right'>");
		sb.append(JournalDao.formatMoney(grandDiscountsSaleOrder, true));
        sb.append("</td>");
        
        sb.append("<td align='right'>");
        sb.append("</td>");
        sb.append("</tr>");

        // print number to words
        ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
		// setScale(2) has no rounding mode. A grand total with more than two significant decimals,
		// such as 12.345, throws ArithmeticException. 12.5 becomes 12.50.
		String word = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), grandTotalSaleOrder.setScale(2), ignoreZero);
        currencyName = JournalDao.getSetting("currency_name");
        // The words row is omitted when the conversion yields an empty string. The currency name
        // is appended only when that setting is non-empty.
        if (!word.isEmpty()) {
            sb.append("<tr>");
            // Spans all seven columns of the table.
            sb.append("<td colspan='7'>");
            sb.append(word);
            if (!currencyName.isEmpty()) {
                sb.append(" " + currencyName);
            }
            sb.append("</td>");
            sb.append("</tr>");
        }
        
        sb.append("</table>");

        sb.append("<br>");
        // appName must be set before a report is built, or toUpperCase throws
        // NullPointerException.
        sb.append("<hr>" + "Report Generated by " 
                    + JournalDao.appName.toUpperCase() 
                    + " on " 
                    + JournalDao.getTimestamp()
                    + " (" + AppVersion.productName + ")" 
                    + "<br>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Builds an HTML report of voided sale orders created in the date range. Unlike the sales
     * journal, it lists every voided order whatever its payment state, with no hasSaleOrder
     * filter. It adds void date, users and void note columns. SQL errors are shown to parent and
     * the partial report is still returned.
     */
    public static String buildVoidSalesJournal(Component parent, Date startDate, Date endDate, Date endInclusiveDate, String title, boolean excludeDiscounts) {
        BigDecimal saleOrderTotal;
        BigDecimal saleOrderPaid;
        BigDecimal saleOrderBalance;
        BigDecimal saleOrderDiscounts;
        String saleOrderTotalStr;
        String saleOrderRounding;
        String accountName;
        String currencyName;
        boolean ignoreZero;

        String currencySymbol = JournalDao.currencySymbolSuffix();

        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body><br>");
        sb.append(JournalDao.decodeText("line_break_1"));
        sb.append("<b>" + title + "</b>" + "<br>");
        sb.append(JournalDao.formatDate(startDate) + " - " + JournalDao.formatDate(endDate) + "<br>");
        sb.append("<br>");

        int i = 1;
        BigDecimal grandTotalSaleOrder = BigDecimal.ZERO;
        BigDecimal grandPaidSaleOrder = BigDecimal.ZERO;
        BigDecimal grandBalanceSaleOrder = BigDecimal.ZERO;
        BigDecimal grandDiscountsSaleOrder = BigDecimal.ZERO;

        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append(
                "<tr><td width='4%'><b>No.</b></td><td width='7%'><b>ID</b></td><td width='10%'><b>Date</b></td><td width='10%'><b>Void Date</b></td><td width='9%'><b>User</b></td>");
        sb.append("<td width='8%'><b>Void User</b></td>");
        sb.append("<td width='10%'><b>Note</b></td>");
                sb.append("<td width='13%'><b>Contact</b></td><td width='14%'><b>Total " + currencySymbol + "</b></td>").append("<td width='10%'><b>Discount " + currencySymbol + "</b></td>").append("<td width='25%'><b>Payments " + currencySymbol + "</b></td></tr>");

String SQL = "select id, created_date, contact_id, total, discounts, system_user, void_description, void_user, void_date from sale_order where void=? and created_date >= ? and created_date < ? order by created_date asc";

        try (PreparedStatement stmt = JournalDao.prepareStatement(SQL)) {
            // Selects rows whose void column is 1.
            stmt.setInt(1, 1);

            stmt.setDate(2, startDate);
            stmt.setDate(3, endInclusiveDate);

            try (ResultSet rs = stmt.executeQuery()) {

                while (rs.next()) {
                    long doId = rs.getLong("id");

                    String datetime = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
                    String contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);

                    saleOrderTotal = JournalDao.nullToZero(rs.getBigDecimal("total"));

                    saleOrderPaid = JournalDao.getSaleInvoicePaid(JournalDao.findSaleInvoiceId(doId));
                    saleOrderRounding = JournalDao.formatMoney(saleOrderPaid, true);
                    saleOrderBalance = saleOrderTotal.subtract(saleOrderPaid);
                    String saleOrderBalanceStr = JournalDao.formatMoney(saleOrderBalance, true);
                    saleOrderDiscounts = JournalDao.nullToZero(rs.getBigDecimal("discounts"));
                    String saleOrderDiscountsStr = JournalDao.formatMoney(saleOrderDiscounts, true);

                    String invoiceVoidDate = JournalDao.formatTimestamp(rs.getTimestamp("void_date"));
                    // User names are shown in upper case. A null column becomes an empty cell.
                    String user = JournalDao.nullToEmpty(rs.getString("system_user")).toUpperCase();
                    String voidUser = JournalDao.nullToEmpty(rs.getString("void_user")).toUpperCase();
                    String description = JournalDao.nullToEmpty(rs.getString("void_description"));

                    if (excludeDiscounts) {
                        saleOrderTotal = saleOrderTotal.add(saleOrderDiscounts);
                    }
                    saleOrderTotalStr = JournalDao.formatMoney(saleOrderTotal, true);

                    grandTotalSaleOrder = grandTotalSaleOrder.add(saleOrderTotal);
                    grandPaidSaleOrder = grandPaidSaleOrder.add(saleOrderPaid);
                    grandBalanceSaleOrder = grandBalanceSaleOrder.add(saleOrderBalance);
                    grandDiscountsSaleOrder = grandDiscountsSaleOrder.add(saleOrderDiscounts);

                    sb.append("<tr>");

                    sb.append("<td align='right'>");
                    sb.append(i);
                    sb.append("</td>");

                    sb.append("<td align='right'>");
                    sb.append(doId);
                    sb.append("</td>");

                    sb.append("<td>");
                    sb.append(datetime);
                    sb.append("</td>");

                    sb.append("<td>");
                    sb.append(invoiceVoidDate);
                    sb.append("</td>");

                    sb.append("<td>");
                    sb.append(user);
                    sb.append("</td>");

                    sb.append("<td>");
                    sb.append(voidUser);
                    sb.append("</td>");

                    sb.append("<td>");
                    sb.append(description);
                    sb.append("</td>");
                    
                    sb.append("<td>");
                    sb.append(contactName);
                    sb.append("</td>");

                    sb.append("<td align='right'>");
                    sb.append(saleOrderTotalStr);
                    sb.append("</td>");

                    sb.append("<td align='right'>");
                    sb.append(saleOrderDiscountsStr);
                    sb.append("</td>");

                    sb.append("<td>");

                    StringBuilder sb2 = new StringBuilder();

                    String SQL2 = "select account_id, amount from sale_invoice_payment where invoice_id in (select id from sale_invoice where order_id=? order by id asc) order by created_date asc";
                    try (PreparedStatement stmt2 = JournalDao.prepareStatement(SQL2)) {
                        stmt2.setLong(1, doId);

                        try (ResultSet rs2 = stmt2.executeQuery()) {

                            while (rs2.next()) {
                                sb2.append("<tr>");

                                sb2.append("<td width='50%'>");
                                accountName = JournalDao.getAccountName(rs2.getLong("account_id"));
                                sb2.append(accountName);
                                sb2.append("</td>");

                                sb2.append("<td align='right'>");
                                String saleOrderReport = JournalDao.formatMoney(rs2.getBigDecimal("amount"), true);
                                sb2.append(saleOrderReport);
                                sb2.append("</td>");

                                sb2.append("</tr>");
                            }

                        } catch (SQLException e) {
                            JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
                        }
                    } catch (SQLException e) {
                        JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
                    }

                    String sb2Str = JournalDao.nullToEmpty(sb2.toString());
                    if (!sb2Str.equals("")) {
                        sb.append("<table width='100%' border='0'>");
                        sb.append(sb2Str);
                        sb.append("</table>");
                    }

                    sb.append("</td>");
                    sb.append("</tr>");
                    ++i;
                }

            } catch (SQLException e) {
                JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(parent, JournalDao.getSqlErrorMessage(e));
        }

        sb.append("<tr>");
        // Spans the eight leading columns, from No. to Contact. With Total, Discount and Payments
        // this gives the 11 columns of the header.
        sb.append("<td align='right' colspan='8'>");
        sb.append("Total");
        sb.append("</td>");

        sb.append("<td align='right'>");
		sb.append(JournalDao.formatMoney(grandTotalSaleOrder, true));
        sb.append("</td>");

        sb.append("<td align='right'>");
		sb.append(JournalDao.formatMoney(grandDiscountsSaleOrder, true));
        sb.append("</td>");
        
        sb.append("<td align='right'>");
        sb.append("</td>");
        sb.append("</tr>");

        // print number to words
        ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
		String word = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), grandTotalSaleOrder.setScale(2), ignoreZero);
        currencyName = JournalDao.getSetting("currency_name");
        if (!word.isEmpty()) {
            sb.append("<tr>");
            // Spans all eleven columns of the table.
            sb.append("<td colspan='11'>");
            sb.append(word);
            if (!currencyName.isEmpty()) {
                sb.append(" " + currencyName);
            }
            sb.append("</td>");
            sb.append("</tr>");
        }
        
        sb.append("</table>");

        sb.append("<br>");
        sb.append("<hr>" + "Report Generated by " 
                    + JournalDao.appName.toUpperCase() 
                    + " on " 
                    + JournalDao.getTimestamp()
                    + " (" + AppVersion.productName + ")" 
                    + "<br>");
        sb.append("</body></html>");
        return sb.toString();
    }

}
