package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

public class JournalDao {

    public static final LinkedHashMap cache = new LinkedHashMap<>();
    private static String[] cachedNames;

    private static String[] appointmentFields;

    private static String currentLanguage;

    public static final String[] categoryNames;

    public static final Vector rows;
    public static final LinkedHashMap accountNames;
    public static final LinkedHashMap categoryNames2;
    public static final Color highlightColor;

    private static Connection connection;
    private static String appName;

    public static final LinkedHashMap lookup;

    /**
     * Returns the name of an active account, or "" when no active row matches or the query fails,
     * since SQL errors are swallowed here. If more than one row came back, the last one would win.
     */
    private static String getAccountName(long id) {
        String accountName = "";
        String sql = "select name, id from account_account where active=1 and id=?";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String identifier = String.valueOf(rs.getLong("id"));

                    accountName = nullToEmpty(rs.getString("name"));

                }
            } catch (SQLException ex) {
            }
        } catch (SQLException ex) {
        }

        return accountName;
    }

    /**
     * Gives "(" + symbol + ")" for the column headers, or "" when no currency symbol is set, so
     * the headers then read just "Price " and "Subtotal ".
     */
    private static String currencySymbolSuffix() {
        String currencySymbol = "";

        String symbol = nullToEmpty(getSetting("currency_symbol"));
        if (!symbol.isEmpty()) {
            currencySymbol = "(" + symbol + ")";
        }

        return currencySymbol;
    }

    // Builds as many <br> tags as the setting under the given key asks for
    private static String decodeText(String key) {
        int qty;
        String lineBreak = "";

        String str = getSetting(key);
        qty = parseInt(str);
        // Zero, negative and unparsed counts give "". For example, a setting of "3" gives
        // "<br><br><br>".
        if (qty > 0) {
            StringBuilder lineBreaks = new StringBuilder();
            for (int i = 0; i < qty; i++) {
                lineBreaks.append("<br>");
            }
            lineBreak = lineBreaks.toString();
        }

        return lineBreak;
    }

    /**
     * Builds the printable HTML for one sale order. Each SQL failure is shown through showError
     * and building goes on with the defaults, so an HTML page is always returned, e.g. with total
     * "0" when the order row could not be read.
     */
    private static String buildSaleOrderHtml(Component component, long id) {
        boolean hideUser = false;
        String setting = loadConfigValueOrDefault("sale_order_list_user", "1");
        hideUser = setting.equals("1");

        String contactText = "";
        String note = "";
        String totalText = "0";
        long invoiceId = findSaleInvoiceId(id);
        String invoiceDate = formatDate(findDate(invoiceId, "sale_invoice", "due_date"));
        String orderDate = formatDate(findDate(id, "sale_order", "created_date"));
        String authName = findString("sale_order", "system_user", id);
        long userId = findUserId(authName);
        String userText = describeContact(userId, false, true);
        BigDecimal total = BigDecimal.ZERO;

        String sql = "select contact_id, note, total from sale_order where id=?";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {

                    contactText = describeContact(rs.getLong("contact_id"), true, false);
                    note = rs.getString("note");
                    // The total goes through nullToZero because it feeds the words line. totalText
                    // formats the raw column value instead.
                    total = nullToZero(rs.getBigDecimal("total"));

                    totalText = formatMoney(rs.getBigDecimal("total"), true);
                }
            } catch (SQLException ex) {
                showError(component, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(component, getSqlErrorMessage(ex));
        }

        String currencySymbol = currencySymbolSuffix();

        StringBuilder html = new StringBuilder();
        html.append("<html><head>");
        // A black table behind white cells, with cellspacing='1', draws 1px grid lines between the
        // cells.
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");
        html.append(decodeText("line_break_sale_1"));
        html.append(getSetting("print_header_sale_order_1") + "<br><br>");

        html.append(contactText + "<br><br>");
        html.append("Sales Order: " + generateSaleOrderNumber(id) + "<br>");
        html.append("Date: " + orderDate + "<br>");
        html.append("User: " + userText + "<br>");
        html.append("Invoice: " + generateSaleInvoiceNumber(invoiceId) + " / Due Date: " + invoiceDate + "<br>");

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        html.append("<tr><td width='10%'><b>No.</b></td><td width='40%'><b>Product</b></td><td width='12%'><b>Quantity</b></td><td width='18%'><b>Price " + currencySymbol + "</b></td><td><b>Subtotal " + currencySymbol + "</b></td></tr>");

        // Lines come newest first (id descending), and the No. column counts 1, 2, 3… in that
        // order.
        sql = "select b.name as product, a.quantity, a.price, a.system_user from sale_order_line a left join product_product b on a.product_id=b.id where a.order_id=? order by a.id desc";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                int no = 1;
                while (rs.next()) {

                    html.append("<tr>");
                    html.append("<td align='right'>");
                    html.append(no);
                    html.append("</td>");
                    html.append("<td>");
                    html.append(rs.getString("product"));
                    // show the line's user when it differs from the order's user
                    String user = rs.getString("system_user");
                    // userId and userText are reused here only after the header "User:" line has
                    // been written, so the header still shows the order's own user. The check is
                    // case-insensitive, and it runs only when sale_order_list_user is "1", which
                    // is the default.
                    if (hideUser && !user.equalsIgnoreCase(authName)) {
                        userId = findUserId(user);
                        userText = describeContact(userId, false, true);
                        html.append("<br><i>" + userText + "</i>");
                    }
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(rs.getInt("quantity"), true));
                    html.append("</td>");
                    html.append("<td align='right'>");
                    html.append(formatMoney(rs.getBigDecimal("price"), true));
                    html.append("</td>");
                    html.append("<td align='right'>");
                    // The subtotal is worked out here as price × quantity rather than read from
                    // the database. For example, 12.50 × 3 gives 37.50.
                    html.append(formatMoney(rs.getBigDecimal("price").multiply(BigDecimal.valueOf(rs.getInt("quantity"))), true));
                    html.append("</td>");
                    html.append("</tr>");

                    no++;
                }
            } catch (SQLException ex) {
                showError(component, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(component, getSqlErrorMessage(ex));
        }
        // The note row is added only when the note is non-empty.
        if (!nullToEmpty(note).isEmpty()) {
            html.append("<tr>");
            html.append("<td colspan='5'>");
            html.append(note);
            html.append("</td>");
            html.append("</tr>");
        }

        html.append("<tr>");
        html.append("<td colspan='3' align='right'>");
        html.append("<b>Total</b>");
        html.append("</td>");
        html.append("<td colspan='2' align='right'>");
        html.append(totalText);
        html.append("</td>");
        html.append("</tr>");

        BigDecimal paid = getSaleInvoicePaid(invoiceId);
        html.append("<tr>");
        html.append("<td colspan='3' align='right'>");
        html.append("<b>Paid</b>");
        html.append("</td>");
        html.append("<td colspan='2' align='right'>");
        html.append(formatMoney(paid, true));
        html.append("</td>");
        html.append("</tr>");

        BigDecimal remainder = getSaleInvoiceBalance(invoiceId);
        html.append("<tr>");
        html.append("<td colspan='3' align='right'>");
        html.append("<b>Remainder</b>");
        html.append("</td>");
        html.append("<td colspan='2' align='right'>");
        html.append(formatMoney(remainder, true));
        html.append("</td>");
        html.append("</tr>");

        boolean ignoreZero = false;
        ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) with no rounding mode throws ArithmeticException when the total has more
        // than two decimals (10.125). A value like 10.5 becomes 10.50 before it is turned into
        // words.
        String wordsText = NumberToWords.toWords(getSetting("number_to_words_language"), total.setScale(2), ignoreZero);
        String curName = getSetting("currency_name");
        // The amount-in-words row appears only when toWords returns text. The currency name is
        // added after it only when that setting is non-empty.
        if (!wordsText.isEmpty()) {
            html.append("<tr>");
            html.append("<td colspan='5'>");
            html.append(wordsText);
            if (!curName.isEmpty()) {
                html.append(" " + curName);
            }
            html.append("</td>");
            html.append("</tr>");
        }

        html.append("</table>");

        // The receipt table is printed only when something has been paid. A zero or negative paid
        // amount leaves it out.
        if (paid.compareTo(BigDecimal.ZERO) > 0) {
            html.append("<br>Receipt:<br>");
            html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            html.append("<tr><td width='10%'><b>No.</b></td><td width='25%'><b>Payment</b></td><td width='20%'><b>Note</b></td><td width='20%'><b>Amount " + currencySymbol + "</b></td><td><b>Date/Time</b></td></tr>");

            sql = "select b.name as account, a.note, a.amount, a.created_date, a.account_id  "
                    + "from sale_invoice_payment a "
                    + "left join account_account b on a.account_id=b.id where a.invoice_id=? order by a.id";
            try (PreparedStatement stmt = prepareStatement(sql)) {
                stmt.setLong(1, invoiceId);
                try (ResultSet rs = stmt.executeQuery()) {
                    int no = 1;
                    while (rs.next()) {

                        // payment verification note
                        String verificationText = "";
                        long accountId = rs.getLong("account_id");
                        String verificationNote = "";
                        // Accounts flagged with payment_3 = 1 get a verification note under the
                        // payment name. It falls back to "Verification required" when the setting
                        // is absent.
                        if (findInt(accountId, "account_account", "payment_3") == 1) {
                            verificationNote = nullToEmpty(loadConfigValueOrDefault("payment_verification_note", "Verification required"));
                        }
                        if (!verificationNote.isEmpty()) {
                            verificationText = "<br>" + verificationNote + "<br>";
                        }

                        html.append("<tr>");
                        html.append("<td align='right'>");
                        html.append(no);
                        html.append("</td>");
                        html.append("<td>");
                        html.append(rs.getString("account"));
                        html.append(verificationText);
                        html.append("</td>");
                        html.append("<td>");
                        html.append(rs.getString("note"));
                        html.append("</td>");

                        html.append("<td align='right'>");
                        html.append(formatMoney(rs.getBigDecimal("amount"), true));
                        html.append("</td>");
                        html.append("<td>");
                        html.append(formatTimestamp(rs.getTimestamp("created_date")));
                        html.append("</td>");
                        html.append("</tr>");

                        no++;
                    }
                } catch (SQLException ex) {
                    showError(component, getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                showError(component, getSqlErrorMessage(ex));
            }

            html.append("</table>");
        }

        html.append("<br>");
        // When no footer is configured, the product name is printed instead.
        html.append(loadConfigValueOrDefault("print_footer_sale_order_1", AppVersion.productName));

        html.append("</body></html>");

        return html.toString();

    }

    public static String printSaleOrder(Component component, long id) {
        return buildSaleOrderHtml(component, id);
    }

    /**
     * Builds the printable HTML for one delivery order. orderId selects the sale order that
     * supplies the contact, and id selects the delivery order that supplies the date, user, note
     * and lines.
     */
    private static String buildDeliveryOrderHtml(Component component, long orderId, long id) {
        String contactText = "";
        String orderDate = formatDate(findDate(id, "sale_delivery_order", "created_date"));
        String authName = findString("sale_delivery_order", "system_user", id);
        long userId = findUserId(authName);
        String userText = describeContact(userId, false, true);
        String note = findString("sale_delivery_order", "note", id);

        String sql = "select contact_id from sale_order where id=?";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, orderId);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    contactText = describeContact(rs.getLong("contact_id"), false, true);
                }
            } catch (SQLException ex) {
                showError(component, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(component, getSqlErrorMessage(ex));
        }

        StringBuilder html = new StringBuilder();
        html.append("<html><head>");
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body><br>");

        // This reuses the sale order's line_break_sale_1 setting, so the top spacing is the same
        // on both printouts.
        html.append(decodeText("line_break_sale_1"));
        html.append(getSetting("print_header_sale_delivery_1") + "<br><br>");

        html.append(contactText + "<br><br>");
        // The number prefix defaults to "DO" when prefix_sale_delivery is not set.
        html.append("Delivery Order: " + generateNumber(id, "sale_delivery_order", loadConfigValueOrDefault("prefix_sale_delivery", "DO"), "") + "<br>");
        html.append("Date: " + orderDate + "<br>");
        html.append("User: " + userText + "<br>");

        html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        html.append("<tr><td width='15%'><b>No.</b></td><td width='60%'><b>Product</b></td><td width='25%'><b>Quantity</b></td></tr>");

        // Lines are listed in the order they were created.
        sql = "select *,b.name from sale_delivery_order_line a left join product_product b on a.product_id=b.id where a.delivery_order_id=? order by a.created_date";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                int no = 1;
                while (rs.next()) {

                    html.append("<tr>");
                    html.append("<td align='right'>");
                    html.append(no);
                    html.append("</td>");
                    html.append("<td>");
                    html.append(rs.getString("name"));
                    html.append("</td>");

                    html.append("<td align='right'>");
                    html.append(formatLong(rs.getInt("quantity"), true));
                    html.append("</td>");
                    html.append("</tr>");

                    no++;
                }
            } catch (SQLException ex) {
                showError(component, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(component, getSqlErrorMessage(ex));
        }

        // Unlike the sale order, the note row is written here even when the note is empty.
        html.append("<tr>");
        html.append("<td colspan='3'>");
        html.append(note);
        html.append("</td>");
        html.append("</tr>");

        html.append("</table>");

        html.append("<br>");
        html.append(loadConfigValueOrDefault("print_footer_sale_delivery_1", AppVersion.productName));

        html.append("</body></html>");

        return html.toString();

    }

    public static String printDeliveryOrder(Component component, long orderId, long id) {
        return buildDeliveryOrderHtml(component, orderId, id);
    }

}
