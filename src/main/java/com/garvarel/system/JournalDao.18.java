package com.garvarel.system;
import java.awt.Component;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Builds HTML stock-card reports for one product from warehouse_stock rows: one flat table or one
 * table per category, each with or without the cost price column. The four builders share the
 * header, footer and per-category contact and reference rules, so a change to those rules needs
 * repeating in all of them.
 */
public class JournalDao {

    public static final Vector rows;
    public static final LinkedHashMap cache = new LinkedHashMap<>();
    public static final LinkedHashMap lookup;
    private static String appName;
    private static String[] cachedNames;
    /**
     * Maps a category code to its display name. Lookups pass an int that autoboxes to Integer, so
     * the keys must be Integer for a match.
     */
    public static final LinkedHashMap categoryNames2;
    public static final String[] labels;
    public static final String[] categoryNames;

    /**
     * Lists every movement of productId with fromDate inclusive and untilDate exclusive, oldest
     * first. toDate only appears in the header text and never bounds the query. On an SQL error
     * the message is shown over parent and the HTML is still returned, with the table closed after
     * whatever rows were already appended.
     */
    public static String buildStockCard(Component parent, long productId, Date fromDate, Date toDate, Date untilDate, String productName) {
        StringBuilder output = new StringBuilder();
        output.append("<html><head>");
        // A black table background with cellspacing 1 and white cells draws one-pixel grid lines
        // between cells.
        output.append("<style>table {");
        output.append("background-color: black;");
        output.append("} td, th {");
        output.append("background-color: white;");
        output.append("} </style>");
        output.append("</head>");
        output.append("<body>");
        output.append("<br>");
        output.append(decodeText("line_break_1"));
        output.append("<b>").append(productName).append("</b><br>");
        output.append(describeProduct(productId, true) + "<br>");
        output.append(countDigits(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        
        int rowNum = 1;
        output.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // Header cells must stay in the same order as the cells appended for each row. The widths
        // add up to 100% (6+12+8+14+15+10+14+8+13).
        output.append("<tr><td width='6%'><b>No.</b></td><td width='12%'><b>Date</b></td><td width='8%'><b>Quantity</b></td><td width='14%'><b>Contact</b></td><td width='15%'><b>Category</b></td><td width='10%'><b>Reference</b></td><td width='14%'><b>Cost Price</b></td><td width='8%'><b>Stock Quantity</b></td><td width='13%'><b>User</b></td></tr>");
        
        // untilDate is the exclusive upper bound of the period
        String query = "select created_date, order_id, order_id_2, order_id_3, quantity, system_user, price, stock, category from warehouse_stock where product_id=? and created_date >= ? and created_date < ? order by created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, productId);
            stmt.setDate(2, fromDate);
            stmt.setDate(3, untilDate);

            try (ResultSet results = stmt.executeQuery()) {
                while (results.next()) {
                    String dateStr = formatTimestamp(results.getTimestamp("created_date"));
                    long orderId = results.getLong("order_id");
                    long orderId2 = results.getLong("order_id_2");
                    long orderId3 = results.getLong("order_id_3");
                    int quantity = results.getInt("quantity");
                    String user = nullToEmpty(results.getString("system_user")).toUpperCase();
                    String price = formatMoney(nullToZero(results.getBigDecimal("price")), true);
                    // getInt returns 0 for SQL NULL, so an empty stock column prints as a zero
                    // quantity.
                    int stockQty = results.getInt("stock");
                    int cat = results.getInt("category");
                    // A code absent from categoryNames2 leaves the Category cell empty instead of
                    // failing.
                    String catName = (String) categoryNames2.getOrDefault(cat, "");
                    String reference = "";
                    String contact = "";
                    
                    // Category 1 rows get contact and reference only when order_id resolves to a
                    // sale_delivery_order (a result above -1) and the quantity is negative. Any
                    // other combination leaves both cells blank.
                    if (cat == 1) {
                        long saleDeliveryOrderId = findById(orderId, "sale_delivery_order", "order_id");
                        
                        if (saleDeliveryOrderId > -1 && quantity < 0) {
                            long contactId = findById(saleDeliveryOrderId, "sale_order", "contact_id");
                            contact = describeContact(contactId, true, false);
                            // Example: delivery order 42, order 7 and order_id_2 3 give "42 / 7 /
                            // 3".
                            reference = saleDeliveryOrderId + " / " + orderId + " / " + orderId2;
                        }
                    } else if (cat == 2) {
                        long purchaseDeliveryOrderId = findById(orderId, "purchase_delivery_order", "order_id");
                        
                        // Category 2 mirrors category 1 through the purchase tables, but only for
                        // a positive quantity.
                        if (purchaseDeliveryOrderId > -1 && quantity > 0) {
                            long contactId = findById(purchaseDeliveryOrderId, "purchase_order", "contact_id");
                            contact = describeContact(contactId, true, false);
                            reference = purchaseDeliveryOrderId + " / " + orderId + " / " + orderId2;
                        }
                    } else if (cat == 5) {
                        // Category 5 shows order_id_3 alone. getLong returns 0 for SQL NULL, so a
                        // missing value prints as "0".
                        reference = String.valueOf(orderId3);
                    }
                    
                    output.append("<tr>");
                    output.append("<td align='right'>");
                    output.append(rowNum);
                    output.append("</td>");
                    output.append("<td>");
                    output.append(dateStr);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(formatQuantity(quantity, true));
                    output.append("</td>");
                    output.append("<td>");
                    output.append(contact);
                    output.append("</td>");
                    output.append("<td>");
                    output.append(catName);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(reference);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(price);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(formatQuantity(stockQty, true));
                    output.append("</td>");
                    output.append("<td>");
                    output.append(user);
                    output.append("</td>");
                    output.append("</tr>");
                    
                    // Numbering starts at 1 and counts only the rows actually appended.
                    rowNum++;
                }
            } catch (SQLException e) {
                // This catch covers running the query and reading rows. The outer one covers
                // preparing and binding. Both fall through to close the table.
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parent, getSqlErrorMessage(e));
        }
        
        output.append("</table>");
        output.append("<br>");
        // appName is uppercased here, so it must be set before any report is built.
        output.append("<hr>Report Generated by ").append(appName.toUpperCase())
              .append(" on ")
              .append(currentTimestampText())
              .append(" (")
              .append(AppVersion.productName)
              .append(")<br>");
        output.append("</body></html>");
        return output.toString();
    }

    /**
     * Same report split by category. Each entry in categories is cast to ValidationResult, and its
     * code both filters the query and picks the heading. Every category runs its own query and
     * gets its own table, with numbering restarting at 1. An empty list yields only the product
     * header and the footer.
     */
    public static String buildStockCardByCategory(Component parent, long productId, Date fromDate, Date toDate, Date untilDate, List categories, String productName) {
        StringBuilder output = new StringBuilder();
        output.append("<html><head>");
        output.append("<style>table {");
        output.append("background-color: black;");
        output.append("} td, th {");
        output.append("background-color: white;");
        output.append("} </style>");
        output.append("</head>");
        output.append("<body>");
        output.append("<br>");
        output.append(decodeText("line_break_1"));
        output.append("<b>").append(productName).append("</b><br>");
        output.append(describeProduct(productId, true) + "<br>");
        output.append(countDigits(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        
        // The unchecked cast means an element of another type throws ClassCastException when it is
        // reached, after earlier tables are already built.
        for (ValidationResult category : (List<ValidationResult>) categories) {
            int rowNum = 1;
            // get has no fallback for a code missing from categoryNames2, unlike getOrDefault in
            // the flat report.
            output.append("<b>").append((String) categoryNames2.get(category.getCode())).append("</b>");
            output.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            // There is no Category column because the heading above the table names the category.
            // Widths add up to 100% (6+13+10+20+10+16+10+15).
            output.append("<tr><td width='6%'><b>No.</b></td><td width='13%'><b>Date</b></td><td width='10%'><b>Quantity</b></td><td width='20%'><b>Contact</b></td><td width='10%'><b>Reference</b></td><td width='16%'><b>Cost Price</b></td><td width='10%'><b>Stock Quantity</b></td><td width='15%'><b>User</b></td></tr>");
            // category is bound as a parameter, so it is not selected. The date bounds move to
            // parameters 3 and 4.
            String query = "select created_date, order_id, order_id_2, order_id_3, quantity, system_user, price, stock from warehouse_stock where product_id=? and category=? and created_date >= ? and created_date < ? order by created_date asc";

            try (PreparedStatement stmt = prepareStatement(query)) {
                stmt.setLong(1, productId);
                stmt.setInt(2, category.getCode());
                stmt.setDate(3, fromDate);
                stmt.setDate(4, untilDate);

                try (ResultSet results = stmt.executeQuery()) {
                    while (results.next()) {
                        String dateStr = formatTimestamp(results.getTimestamp("created_date"));
                        long orderId = results.getLong("order_id");
                        long orderId2 = results.getLong("order_id_2");
                        long orderId3 = results.getLong("order_id_3");
                        int quantity = results.getInt("quantity");
                        String user = nullToEmpty(results.getString("system_user")).toUpperCase();
                        String price = formatMoney(nullToZero(results.getBigDecimal("price")), true);
                        int stockQty = results.getInt("stock");
                        String contact = "";
                        String reference = "";
                        // Same contact and reference rules as the flat report, keyed on the
                        // requested code instead of a column value.
                        if (category.getCode() == 1) {
                            long deliveryOrderId = findById(orderId, "sale_delivery_order", "order_id");
                            if (deliveryOrderId > -1L && quantity < 0) {
                                long contactId = findById(deliveryOrderId, "sale_order", "contact_id");
                                contact = describeContact(contactId, true, false);
                                reference = deliveryOrderId + " / " + orderId + " / " + orderId2;
                            }
                        } else if (category.getCode() == 2) {
                            long deliveryOrderId = findById(orderId, "purchase_delivery_order", "order_id");
                            if (deliveryOrderId > -1L && quantity > 0) {
                                long contactId = findById(deliveryOrderId, "purchase_order", "contact_id");
                                contact = describeContact(contactId, true, false);
                                reference = deliveryOrderId + " / " + orderId + " / " + orderId2;
                            }
                        } else if (category.getCode() == 5) {
                            reference = String.valueOf(orderId3);
                        }

                        output.append("<tr>");
                        output.append("<td align='right'>");
                        output.append(rowNum);
                        output.append("</td>");
                        output.append("<td>");
                        output.append(dateStr);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(formatQuantity(quantity, true));
                        output.append("</td>");
                        output.append("<td>");
                        output.append(contact);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(reference);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(price);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(formatQuantity(stockQty, true));
                        output.append("</td>");
                        output.append("<td>");
                        output.append(user);
                        output.append("</td>");
                        output.append("</tr>");
                        ++rowNum;
                    }
                } catch (SQLException e) {
                    showError(parent, getSqlErrorMessage(e));
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }

            output.append("</table>");
            output.append("<br>");
        }

        output.append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>");
        output.append("</body></html>");
        return output.toString();
    }

    /**
     * Flat report without the Cost Price column. Its reference drops order_id_2.
     */
    public static String buildStockCardNoCost(Component parent, long productId, Date fromDate, Date toDate, Date untilDate, String productName) {
        StringBuilder output = new StringBuilder();
        output.append("<html><head>");
        output.append("<style>table {");
        output.append("background-color: black;");
        output.append("} td, th {");
        output.append("background-color: white;");
        output.append("} </style>");
        output.append("</head>");
        output.append("<body>");
        output.append("<br>");
        output.append(decodeText("line_break_1"));
        output.append("<b>").append(productName).append("</b><br>");
        output.append(describeProduct(productId, true) + "<br>");
        output.append(countDigits(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        int rowNum = 1;
        output.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // Widths add up to 100% (7+13+10+20+15+10+10+15). The cost column is removed from both the
        // header and the rows.
        output.append("<tr><td width='7%'><b>No.</b></td><td width='13%'><b>Date</b></td><td width='10%'><b>Quantity</b></td><td width='20%'><b>Contact</b></td><td width='15%'><b>Category</b></td><td width='10%'><b>Reference</b></td><td width='10%'><b>Stock Quantity</b></td><td width='15%'><b>User</b></td></tr>");
        String query = "select created_date, order_id, order_id_2, order_id_3, quantity, system_user, price, stock, category from warehouse_stock where product_id=? and created_date >= ? and created_date < ? order by created_date asc";

        try (PreparedStatement stmt = prepareStatement(query)) {
            stmt.setLong(1, productId);
            stmt.setDate(2, fromDate);
            stmt.setDate(3, untilDate);

            try (ResultSet results = stmt.executeQuery()) {
                while (results.next()) {
                    String dateStr = formatTimestamp(results.getTimestamp("created_date"));
                    long orderId = results.getLong("order_id");
                    results.getLong("order_id_2");
                    long orderId3 = results.getLong("order_id_3");
                    int quantity = results.getInt("quantity");
                    String user = nullToEmpty(results.getString("system_user")).toUpperCase();
                    formatMoney(nullToZero(results.getBigDecimal("price")), true);
                    int stockQty = results.getInt("stock");
                    int cat = results.getInt("category");
                    String catName = (String) categoryNames2.getOrDefault(cat, "");
                    String contact = "";
                    String reference = "";
                    if (cat == 1) {
                        long deliveryOrderId = findById(orderId, "sale_delivery_order", "order_id");
                        if (deliveryOrderId > -1L && quantity < 0) {
                            long contactId = findById(deliveryOrderId, "sale_order", "contact_id");
                            contact = describeContact(contactId, true, false);
                            // Example: delivery order 42 and order 7 give "42 / 7".
                            reference = deliveryOrderId + " / " + orderId;
                        }
                    } else if (cat == 2) {
                        long deliveryOrderId = findById(orderId, "purchase_delivery_order", "order_id");
                        if (deliveryOrderId > -1L && quantity > 0) {
                            long contactId = findById(deliveryOrderId, "purchase_order", "contact_id");
                            contact = describeContact(contactId, true, false);
                            reference = deliveryOrderId + " / " + orderId;
                        }
                    } else if (cat == 5) {
                        reference = String.valueOf(orderId3);
                    }

                    output.append("<tr>");
                    output.append("<td align='right'>");
                    output.append(rowNum);
                    output.append("</td>");
                    output.append("<td>");
                    output.append(dateStr);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(formatQuantity(quantity, true));
                    output.append("</td>");
                    output.append("<td>");
                    output.append(contact);
                    output.append("</td>");
                    output.append("<td>");
                    output.append(catName);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(reference);
                    output.append("</td>");
                    output.append("<td align='right'>");
                    output.append(formatQuantity(stockQty, true));
                    output.append("</td>");
                    output.append("<td>");
                    output.append(user);
                    output.append("</td>");
                    output.append("</tr>");
                    ++rowNum;
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parent, getSqlErrorMessage(e));
        }

        output.append("</table>");
        output.append("<br>");
        output.append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>");
        output.append("</body></html>");
        return output.toString();
    }

    /**
     * Per-category report without the Cost Price column. Tables, numbering and reference format
     * follow buildStockCardByCategory and buildStockCardNoCost.
     */
    public static String buildStockCardByCategoryNoCost(Component parent, long productId, Date fromDate, Date toDate, Date untilDate, List categories, String productName) {
        StringBuilder output = new StringBuilder();
        output.append("<html><head>");
        output.append("<style>table {");
        output.append("background-color: black;");
        output.append("} td, th {");
        output.append("background-color: white;");
        output.append("} </style>");
        output.append("</head>");
        output.append("<body>");
        output.append("<br>");
        output.append(decodeText("line_break_1"));
        output.append("<b>").append(productName).append("</b><br>");
        output.append(describeProduct(productId, true) + "<br>");
        output.append(countDigits(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        
        for (ValidationResult category : (List<ValidationResult>) categories) {
            int rowNum = 1;
            output.append("<b>").append((String) categoryNames2.get(category.getCode())).append("</b>");
            output.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            // Widths add up to 100% (6+18+12+26+10+13+15).
            output.append("<tr><td width='6%'><b>No.</b></td><td width='18%'><b>Date</b></td><td width='12%'><b>Quantity</b></td><td width='26%'><b>Contact</b></td><td width='10%'><b>Reference</b></td><td width='13%'><b>Stock Quantity</b></td><td width='15%'><b>User</b></td></tr>");
            String query = "select created_date, order_id, order_id_2, order_id_3, quantity, system_user, price, stock from warehouse_stock where product_id=? and category=? and created_date >= ? and created_date < ? order by created_date asc";

            try (PreparedStatement stmt = prepareStatement(query)) {
                stmt.setLong(1, productId);
                stmt.setInt(2, category.getCode());
                stmt.setDate(3, fromDate);
                stmt.setDate(4, untilDate);

                try (ResultSet results = stmt.executeQuery()) {
                    while (results.next()) {
                        String dateStr = formatTimestamp(results.getTimestamp("created_date"));
                        long orderId = results.getLong("order_id");
                        results.getLong("order_id_2");
                        long orderId3 = results.getLong("order_id_3");
                        int quantity = results.getInt("quantity");
                        String user = nullToEmpty(results.getString("system_user")).toUpperCase();
                        formatMoney(nullToZero(results.getBigDecimal("price")), true);
                        int stockQty = results.getInt("stock");
                        String contact = "";
                        String reference = "";
                        if (category.getCode() == 1) {
                            long deliveryOrderId = findById(orderId, "sale_delivery_order", "order_id");
                            if (deliveryOrderId > -1L && quantity < 0) {
                                long contactId = findById(deliveryOrderId, "sale_order", "contact_id");
                                contact = describeContact(contactId, true, false);
                                // Two-part reference, as in buildStockCardNoCost.
                                reference = deliveryOrderId + " / " + orderId;
                            }
                        } else if (category.getCode() == 2) {
                            long deliveryOrderId = findById(orderId, "purchase_delivery_order", "order_id");
                            if (deliveryOrderId > -1L && quantity > 0) {
                                long contactId = findById(deliveryOrderId, "purchase_order", "contact_id");
                                contact = describeContact(contactId, true, false);
                                reference = deliveryOrderId + " / " + orderId;
                            }
                        } else if (category.getCode() == 5) {
                            reference = String.valueOf(orderId3);
                        }

                        output.append("<tr>");
                        output.append("<td align='right'>");
                        output.append(rowNum);
                        output.append("</td>");
                        output.append("<td>");
                        output.append(dateStr);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(formatQuantity(quantity, true));
                        output.append("</td>");
                        output.append("<td>");
                        output.append(contact);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(reference);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(formatQuantity(stockQty, true));
                        output.append("</td>");
                        output.append("<td>");
                        output.append(user);
                        output.append("</td>");
                        output.append("</tr>");
                        ++rowNum;
                    }
                } catch (SQLException e) {
                    showError(parent, getSqlErrorMessage(e));
                }
            } catch (SQLException e) {
                showError(parent, getSqlErrorMessage(e));
            }

            output.append("</table>");
            output.append("<br>");
        }

        output.append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>");
        output.append("</body></html>");
        return output.toString();
    }
}
