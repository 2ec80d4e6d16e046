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
 * Static helpers that build report pages as HTML strings. Each report writes a header, one table
 * row per database record in creation order, and a footer naming the application.
 */
public class AppHelper {

    public final static LinkedHashMap cache = new LinkedHashMap();

    private static String[] textCache;

    private static String cachedText;

    public final static String categoryNames[];

    public final static String valueLabels[];

    public final static Vector rows;

    public final static LinkedHashMap accountNames;

    public final static LinkedHashMap categoryNames2;

    private static String appName;

    public final static LinkedHashMap lookup;

    /**
     * Lists stock movements of one product between dateFrom and dateTo2, with quantity, category,
     * resulting stock and user per row. This report has no total row.
     */
    public static String warehouseStockReport(Component parent, long productID, Date dateFrom, Date dateTo, Date dateTo2, String title) {
        StringBuilder html = new StringBuilder();

        html.append("<html><head>");
        // The black table background shows through the one-pixel cellspacing between white cells
        // and draws the grid lines. Setting cellspacing to 0 removes them.
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");
        html.append(languageConstant("line_break_1"));
        html.append("<b>" + title + "</b>" + "<br>");
        html.append(describeProduct(productID, true) + "<br>");
        html.append(countDigits(productID) + "<br>");
        html.append(formatDate(dateFrom) + " - " + formatDate(dateTo) + "<br>");
        html.append("<br>");

        // Row numbers start at 1 and follow created_date order, not database ids.
        int count = 1;

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");

        html.append("<tr><td width='12%'><b>No.</b></td><td width='20%'><b>Date</b></td><td width='15%'><b>Quantity</b></td><td width='18%'><b>Category</b></td><td width='16%'><b>Stock Quantity</b></td><td width='19%'><b>User</b></td></tr>");

        // The upper bound is exclusive, so dateTo2 must be the first day after the range, while
        // dateTo is only printed in the header. To cover 1 to 31 March in full, pass dateTo as 31
        // March and dateTo2 as 1 April.
        String query = "select created_date, order_id, order_id_2, order_id_3, quantity, system_user, price, stock, category from warehouse_stock where product_id=? and created_date >= ? and created_date < ? order by created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, productID);
            stmt.setDate(2, dateFrom);
            stmt.setDate(3, dateTo2);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
                    // read but not shown in the report
                    long orderID = rs.getLong("order_id");
                    long orderID2 = rs.getLong("order_id_2");
                    long orderID3 = rs.getLong("order_id_3");
                    int quantity = rs.getInt("quantity");
                    // A null user becomes an empty cell instead of failing on toUpperCase.
                    String systemUser = nullToEmpty(rs.getString("system_user")).toUpperCase();
                    // A null price reads as zero before formatting.
                    BigDecimal latestPrice = nullToZero(rs.getBigDecimal("price"));
                    String price = formatMoney(latestPrice, true);
                    int stock = rs.getInt("stock");
                    int categoryID = rs.getInt("category");
                    // getOrDefault boxes categoryID to Integer, so keys stored as any other type
                    // never match and the cell shows empty.
                    String category = (String) categoryNames2.getOrDefault(categoryID, "");

                    html.append("<tr>");

                    html.append("<td align='right'>");
                    html.append(count);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(createdDate);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(quantity, true));
                    html.append("</td>");

                    html.append("<td>");
                    html.append(category);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(stock, true));
                    html.append("</td>");

                    html.append("<td>");
                    html.append(systemUser);
                    html.append("</td>");

                    html.append("</tr>");

                    count++;
                }
            } catch (SQLException e) {
                // A failure while executing or reading keeps the rows already appended, and the
                // page is still closed and returned.
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            // A failure while preparing or binding leaves only the header row; the error is shown
            // and the page is still returned.
            showError(parent, getSqlErrorMessage(e));
        }

        html.append("</table>");
        html.append("<br>");
        html.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Lists every sale order line for one contact in the range, with price and subtotal per line.
     * It ends with a grand total and, if available, that total in words.
     */
    public static String saleOrderReport(Component parent, long contactID, Date dateFrom, Date dateTo, Date dateTo2, String title) {
        StringBuilder html = new StringBuilder();

        html.append("<html><head>");
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");
        html.append(languageConstant("line_break_1"));
        html.append("<b>" + title + "</b>" + "<br>");
        html.append(describeContact(contactID, true, false) + "<br>");
        html.append(formatDate(dateFrom) + " - " + formatDate(dateTo) + "<br>");
        html.append("<br>");

        int count = 1;
        BigDecimal totalAccumulated = BigDecimal.ZERO;

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");

        html.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td><td width='13%'><b>User</b></td><td width='14%'><b>Product</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Price</b></td><td width='18%'><b>Subtotal</b></td></tr>");

        // The where clause filters on columns of a, so lines without a matching order are dropped
        // and the left join yields the same rows as an inner join. The database computes each
        // subtotal as quantity times price.
        String query = "select a.id, a.created_date, b.product_id, b.quantity, b.price, (b.quantity * b.price) as total, a.system_user from sale_order_line b left join sale_order a on b.order_id=a.id where a.contact_id=? and a.created_date >= ? and a.created_date < ? order by a.created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, contactID);
            stmt.setDate(2, dateFrom);
            stmt.setDate(3, dateTo2);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
                    long orderID = rs.getLong("id");
                    String product = describeProduct(rs.getLong("product_id"), true);
                    int quantity = rs.getInt("quantity");
                    BigDecimal latestPrice = rs.getBigDecimal("price");
                    String price = formatMoney(latestPrice, true);
                    BigDecimal total = rs.getBigDecimal("total");
                    String subtotal = formatMoney(total, true);
                    String systemUser = nullToEmpty(rs.getString("system_user")).toUpperCase();

                    // This running sum feeds the Total row, which still prints zero when no rows
                    // match or the query fails.
                    totalAccumulated = totalAccumulated.add(total);

                    html.append("<tr>");

                    html.append("<td align='right'>");
                    html.append(count);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(orderID);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(createdDate);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(systemUser);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(product);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(quantity, true));
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(price);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(subtotal);
                    html.append("</td>");

                    html.append("</tr>");

                    count++;
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parent, getSqlErrorMessage(e));
        }

        html.append("<tr>");

        // colspan 7 covers the first seven columns so the total sits under Subtotal. It and the
        // colspan 8 below must match the eight header columns.
        html.append("<td align='right' colspan='7'>");
        html.append("Total");
        html.append("</td>");

        html.append("<td align='right'>");
        html.append(formatMoney(totalAccumulated, true));
        html.append("</td>");

        html.append("</tr>");

        // Only the exact setting value "1" turns the flag on.
        boolean ignoreZeroAtEnd = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) without a rounding mode fits totals with up to two decimal places and throws
        // ArithmeticException if the sum carries more digits that are not zero.
        String numberInWords = NumberToWords.toWords(getSetting("number_to_words_language"), totalAccumulated.setScale(2), ignoreZeroAtEnd);
        String currencyName = getSetting("currency_name");

        // The words row is omitted when the conversion returns an empty string, and the currency
        // name is appended only when it is set.
        if (!numberInWords.isEmpty()) {
            html.append("<tr>");

            html.append("<td colspan='8'>");
            html.append(numberInWords);

            if (!currencyName.isEmpty()) {
                html.append(" " + currencyName);
            }
            html.append("</td>");

            html.append("</tr>");
        }

        html.append("</table>");
        html.append("<br>");
        html.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Lists only the sale order lines with a nonzero discount for one contact in the range. The
     * total sums their discounts column.
     */
    public static String saleDiscountReport(Component parent, long contactID, Date dateFrom, Date dateTo, Date dateTo2, String title) {
        StringBuilder html = new StringBuilder();

        html.append("<html><head>");
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");
        html.append(languageConstant("line_break_1"));
        html.append("<b>" + title + "</b>" + "<br>");
        html.append(describeContact(contactID, true, false) + "<br>");
        html.append(formatDate(dateFrom) + " - " + formatDate(dateTo) + "<br>");
        html.append("<br>");

        int count = 1;
        BigDecimal totalAccumulated = BigDecimal.ZERO;

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");

        html.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td><td width='13%'><b>User</b></td><td width='14%'><b>Product</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Discount</b></td><td width='18%'><b>Subtotal</b></td></tr>");

        // Here total is the stored discounts column, not quantity times discount.
        String query = "select a.id, a.created_date, b.product_id, b.quantity, b.discount, b.discounts as total, a.system_user from sale_order_line b left join sale_order a on b.order_id=a.id where a.contact_id=? and a.created_date >= ? and a.created_date < ? order by a.created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, contactID);
            stmt.setDate(2, dateFrom);
            stmt.setDate(3, dateTo2);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
                    long orderID = rs.getLong("id");
                    String product = describeProduct(rs.getLong("product_id"), true);
                    int quantity = rs.getInt("quantity");
                    BigDecimal discount = rs.getBigDecimal("discount");
                    String price = formatMoney(discount, true);
                    BigDecimal total = rs.getBigDecimal("total");
                    String subtotal = formatMoney(total, true);
                    String systemUser = nullToEmpty(rs.getString("system_user")).toUpperCase();

                    // only lines that carry a discount are listed and summed
                    if (discount.compareTo(BigDecimal.ZERO) != 0) {
                        totalAccumulated = totalAccumulated.add(total);

                        html.append("<tr>");

                        html.append("<td align='right'>");
                        html.append(count);
                        html.append("</td>");

                        html.append("<td align='right'>");
                        html.append(orderID);
                        html.append("</td>");

                        html.append("<td>");
                        html.append(createdDate);
                        html.append("</td>");

                        html.append("<td>");
                        html.append(systemUser);
                        html.append("</td>");

                        html.append("<td>");
                        html.append(product);
                        html.append("</td>");

                        html.append("<td align='right'>");
                        html.append(formatLong(quantity, true));
                        html.append("</td>");

                        html.append("<td align='right'>");
                        html.append(price);
                        html.append("</td>");

                        html.append("<td align='right'>");
                        html.append(subtotal);
                        html.append("</td>");

                        html.append("</tr>");

                        // count grows only for listed rows, so numbering has no gaps where
                        // discount-free lines are skipped.
                        count++;
                    }
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parent, getSqlErrorMessage(e));
        }

        html.append("<tr>");

        // Spans must match the eight header columns, as in saleOrderReport.
        html.append("<td align='right' colspan='7'>");
        html.append("Total");
        html.append("</td>");

        html.append("<td align='right'>");
        html.append(formatMoney(totalAccumulated, true));
        html.append("</td>");

        html.append("</tr>");

        boolean ignoreZeroAtEnd = getSetting("number_to_words_ignore_zero").equals("1");
        // Same scale rule as saleOrderReport: the sum must fit two decimal places.
        String numberInWords = NumberToWords.toWords(getSetting("number_to_words_language"), totalAccumulated.setScale(2), ignoreZeroAtEnd);
        String currencyName = getSetting("currency_name");

        if (!numberInWords.isEmpty()) {
            html.append("<tr>");

            html.append("<td colspan='8'>");
            html.append(numberInWords);

            if (!currencyName.isEmpty()) {
                html.append(" " + currencyName);
            }
            html.append("</td>");

            html.append("</tr>");
        }

        html.append("</table>");
        html.append("<br>");
        html.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
        html.append("</body></html>");

        return html.toString();
    }

    /**
     * Same layout as saleOrderReport, drawn from purchase orders and their lines.
     */
    public static String purchaseOrderReport(Component parent, long contactID, Date dateFrom, Date dateTo, Date dateTo2, String title) {
        StringBuilder html = new StringBuilder();

        html.append("<html><head>");
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");
        html.append(languageConstant("line_break_1"));
        html.append("<b>" + title + "</b>" + "<br>");
        html.append(describeContact(contactID, true, false) + "<br>");
        html.append(formatDate(dateFrom) + " - " + formatDate(dateTo) + "<br>");
        html.append("<br>");

        int count = 1;
        BigDecimal totalAccumulated = BigDecimal.ZERO;

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");

        html.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td><td width='13%'><b>User</b></td><td width='14%'><b>Product</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Price</b></td><td width='18%'><b>Subtotal</b></td></tr>");

        String query = "select a.id, a.created_date, b.product_id, b.quantity, b.price, (b.quantity * b.price) as total, a.system_user from purchase_order_line b left join purchase_order a on b.order_id=a.id where a.contact_id=? and a.created_date >= ? and a.created_date < ? order by a.created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, contactID);
            stmt.setDate(2, dateFrom);
            stmt.setDate(3, dateTo2);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
                    long orderID = rs.getLong("id");
                    String product = describeProduct(rs.getLong("product_id"), true);
                    int quantity = rs.getInt("quantity");
                    BigDecimal latestPrice = rs.getBigDecimal("price");
                    String price = formatMoney(latestPrice, true);
                    BigDecimal total = rs.getBigDecimal("total");
                    String subtotal = formatMoney(total, true);
                    String systemUser = nullToEmpty(rs.getString("system_user")).toUpperCase();

                    totalAccumulated = totalAccumulated.add(total);

                    html.append("<tr>");

                    html.append("<td align='right'>");
                    html.append(count);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(orderID);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(createdDate);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(systemUser);
                    html.append("</td>");

                    html.append("<td>");
                    html.append(product);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(quantity, true));
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(price);
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(subtotal);
                    html.append("</td>");

                    html.append("</tr>");

                    count++;
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parent, getSqlErrorMessage(e));
        }

        html.append("<tr>");

        // Spans must match the eight header columns, as in saleOrderReport.
        html.append("<td align='right' colspan='7'>");
        html.append("Total");
        html.append("</td>");

        html.append("<td align='right'>");
        html.append(formatMoney(totalAccumulated, true));
        html.append("</td>");

        html.append("</tr>");

        boolean ignoreZeroAtEnd = getSetting("number_to_words_ignore_zero").equals("1");
        // Same scale rule as saleOrderReport: the sum must fit two decimal places.
        String numberInWords = NumberToWords.toWords(getSetting("number_to_words_language"), totalAccumulated.setScale(2), ignoreZeroAtEnd);
        String currencyName = getSetting("currency_name");

        if (!numberInWords.isEmpty()) {
            html.append("<tr>");

            html.append("<td colspan='8'>");
            html.append(numberInWords);

            if (!currencyName.isEmpty()) {
                html.append(" " + currencyName);
            }
            html.append("</td>");

            html.append("</tr>");
        }

        html.append("</table>");
        html.append("<br>");
        html.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
        html.append("</body></html>");

        return html.toString();
    }

}
