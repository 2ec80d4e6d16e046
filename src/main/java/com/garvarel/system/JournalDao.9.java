package com.garvarel.system;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

public class JournalDao {

    // ---- Constants and fields ----
    private static String[] licenseTypes = new String[]{"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};

    public final static LinkedHashMap cache = new LinkedHashMap();

    private static String[] cachedNames;

    private static String[] appointmentFields;

    private static String[] appointmentNames;

    private static String[] editionNames;
    private static String currentLanguage;

    public final static String[] labels;

    private final static LinkedHashMap configCache;
    private final static LinkedHashMap accountSigns;

    private static String[] columnNames2;

    private static String[] adminNames;

    private static String[] footerNames;

    public final static LinkedHashMap accountNames;

    public final static LinkedHashMap categoryNames2;

    public final static Color highlightColor;

    private static Connection connection;

    private static String appName;
    private static String dbName;
    private static String databaseName;
    private static String dbPassword;
    private static String dbDriver;

    public final static LinkedHashMap exportExtensions;

    public final static LinkedHashMap lookup;

    /**
     * The table name cannot be a bind parameter, so it is spliced into the SQL after spaces become
     * underscores. Returns the number of rows changed: 0 when no row has that id or the update
     * fails.
     */
    private static int updateWorkflow(Connection connection, String tableName, long id, String nextValue) {
        int result = 0;
        StringBuilder query = new StringBuilder();
        query.append("update ")
                .append(spacesToUnderscores(tableName))
                .append(" set workflow=? where id=?");

        // The statement is prepared on the caller's connection, not the shared one, so it runs
        // within whatever transaction that connection has open.
        try (final PreparedStatement statement = connection.prepareStatement(query.toString());) {
            statement.setString(1, nextValue);
            statement.setLong(2, id);
            result = statement.executeUpdate();
        } catch (SQLException e) {

        }

        return result;
    }

    public static String getMedicalTemplate() {
        String result = getUserConfig("medical.template");
        // An empty per-user setting falls back to the contact field config_2.
        if (result.isEmpty()) {
            result = getContactField("config_2");
        }

        return result;
    }

    public static int getMedicalTemplateIndex(String name) {
        // This writes name under the same key that getMedicalTemplate reads first, and returns
        // whatever setUserConfig returns.
        return setUserConfig("medical.template", name);
    }

    public static long findSaleInvoiceId(long orderId) {
        long result = 0l;
        StringBuilder query = new StringBuilder();
        query.append("select id from sale_invoice")
                .append(" where order_id=?");

        // Returns 0 when the order has no invoice. If several invoices share the order, the first
        // row returned wins, and no order is imposed on the rows.
        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, orderId);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = resultSet.getLong("id");
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static BigDecimal getSaleInvoicePaid(long id) {
        BigDecimal result = BigDecimal.ZERO;
        StringBuilder query = new StringBuilder();
        query.append("select sum(amount) as paid from sale_invoice_payment")
                .append(" where invoice_id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    // An aggregate sum over no payment rows still returns one row, holding null,
                    // so null is mapped to zero here.
                    result = resultSet.getBigDecimal("paid");
                    if (result == null) {
                        result = BigDecimal.ZERO;
                    }
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static BigDecimal getSaleInvoiceOrderTotal(long id) {
        BigDecimal result = BigDecimal.ZERO;
        StringBuilder query = new StringBuilder();
        query.append("select total from sale_order")
                .append(" where id=(select order_id from sale_invoice where id=?)");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = nullToZero(resultSet.getBigDecimal("total"));
                }
            }

        } catch (SQLException e) {

        }

        return result;
    }

    public static Date getSaleInvoiceDueDate(long id) {
        return findDate(id, "sale_invoice", "due_date");
    }

    public static BigDecimal getSaleInvoiceBalance(long id) {
        // The balance is the linked order's total minus all payments recorded so far. For example,
        // a total of 100 with payments of 30 and 20 leaves 50. An unknown invoice gives 0 − 0 = 0,
        // and overpayment gives a negative balance.
        return getSaleInvoiceOrderTotal(id).subtract(getSaleInvoicePaid(id));
    }

    public static long findPurchaseInvoiceId(long orderId) {
        long result = 0l;
        StringBuilder query = new StringBuilder();
        query.append("select id from purchase_invoice")
                .append(" where order_id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, orderId);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = resultSet.getLong("id");
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static BigDecimal getPurchaseInvoicePaid(long id) {
        BigDecimal result = BigDecimal.ZERO;
        StringBuilder query = new StringBuilder();
        query.append("select sum(amount) as paid from purchase_invoice_payment")
                .append(" where invoice_id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = resultSet.getBigDecimal("paid");
                    if (result == null) {
                        result = BigDecimal.ZERO;
                    }
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static BigDecimal getPurchaseOrderTotal(long id) {
        BigDecimal result = BigDecimal.ZERO;
        StringBuilder query = new StringBuilder();
        query.append("select total from purchase_order")
                .append(" where id=(select order_id from purchase_invoice where id=?)");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = nullToZero(resultSet.getBigDecimal("total"));
                }
            }

        } catch (SQLException e) {

        }

        return result;
    }

    public static Date getPurchaseInvoiceDueDate(long id) {
        return findDate(id, "purchase_invoice", "due_date");
    }

    public static BigDecimal getPurchaseInvoiceBalance(long id) {
        // The balance is computed the same way as the sale balance, from purchase_order and
        // purchase_invoice_payment.
        return getPurchaseOrderTotal(id).subtract(getPurchaseInvoicePaid(id));
    }

    public static int getSaleDeliveredQuantity(long orderId, long productId) {
        int result = 0;
        StringBuilder query = new StringBuilder();
        // Sums quantities across all delivery lines for this order and product. For example,
        // deliveries of 2 and 3 give 5.
        query.append("select sum(quantity) as sum from sale_delivery_order_line")
                .append(" where line_order_id=? and product_id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, orderId);
            statement.setLong(2, productId);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    // When no delivery lines match, the sum is SQL null, and JDBC getInt returns 0
                    // for it.
                    result = resultSet.getInt("sum");
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static int getPurchaseDeliveredQuantity(long orderId, long productId) {
        int result = 0;
        StringBuilder query = new StringBuilder();
        query.append("select sum(quantity) as sum from purchase_delivery_order_line")
                .append(" where line_order_id=? and product_id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, orderId);
            statement.setLong(2, productId);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    result = resultSet.getInt("sum");
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    /**
     * An empty fieldName builds the number as prefix + created date without dashes + id. For
     * example, prefix "SO" and id 42 give "SO", then the date digits, then "42". Otherwise the
     * stored value of fieldName is returned as it is.
     */
    private static String generateNumber(long id, String tableName, String prefix, String fieldName) {
        String result = "";
        if (fieldName.trim().isEmpty()) {
            result = formatDate(findDate(id, tableName, "created_date"))
                    .replace("-", "");
            result = prefix + result + String.valueOf(id);
        } else {
            result = findString(tableName, fieldName, id);
        }

        return result;
    }

    public static String generateSaleOrderNumber(long id) {
        // The configured prefix is used when present, otherwise "SO".
        String prefix = loadConfigValueOrDefault("prefix_sale_order", "SO");
        return generateNumber(id, "sale_order", prefix, "");
    }

    public static String generateSaleInvoiceNumber(long id) {
        String prefix = loadConfigValueOrDefault("prefix_sale_invoice", "IN");
        return generateNumber(id, "sale_invoice", prefix, "");
    }

    public static String generatePurchaseOrderNumber(long id) {
        String prefix = loadConfigValueOrDefault("prefix_purchase_order", "PO");
        return generateNumber(id, "purchase_order", prefix, "");
    }

    public static String getPurchaseInvoiceReference(long id) {
        // Purchase invoices take their number from the stored reference column instead of building
        // one.
        String result = generateNumber(id, "purchase_invoice", "", "reference");
        // A null reference falls back to the bare id as text.
        if (result == null) {
            result = String.valueOf(id);
        }

        return result;
    }

    private static String generateMedicalCheckUpNumber(long id) {
        String prefix = loadConfigValueOrDefault("prefix_medical_check_up", "MCU");
        return generateNumber(id, "medical_check_up", prefix, "");
    }

    private static BigDecimal getProductPrice(long id, String columnName) {
        BigDecimal result = BigDecimal.ZERO;
        StringBuilder query = new StringBuilder();
        query.append("select product_type, ")
                .append(spacesToUnderscores(columnName))
                .append(" from product_product where id=?");

        try (final PreparedStatement statement = prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                if (resultSet.next()) {
                    // The price column name is spliced into both queries, so it must be a real
                    // column of product_product. Each component contributes its price times its
                    // kit quantity. For example, components priced 5 × 3 and 4 × 2 give a kit
                    // price of 23. A kit with no components sums to null, which becomes zero.
                    if (resultSet.getInt("product_type") == 3) { // Kit: sum of its component prices
                        StringBuilder subQuery = new StringBuilder();
                        subQuery.append("select sum(b.")
                                .append(spacesToUnderscores(columnName))
                                .append("*a.quantity) as price from product_kit a left join product_product b on a.source_product_id=b.id where a.kit_product_id=?;");

                        try (final PreparedStatement subStatement = prepareStatement(subQuery.toString());) {
                            subStatement.setLong(1, id);
                            try (final ResultSet resultSubSet = subStatement.executeQuery();) {
                                if (resultSubSet.next()) {
                                    result = nullToZero(resultSubSet.getBigDecimal("price"));
                                }
                            }
                        } catch (SQLException e) {

                        }

                    } else { // Other product types
                        result = nullToZero(resultSet.getBigDecimal(columnName));
                    }
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }

    public static BigDecimal getListPrice(long id) {
        return getProductPrice(id, "list_price");
    }

    public static String getAccountLabel(long id) {
        String result = "";
        StringBuilder query = new StringBuilder();
        query.append("select name, code from account_account")
                .append(" where active=1 and id=?");

        try (final PreparedStatement statement = JournalDao.prepareStatement(query.toString());) {
            statement.setLong(1, id);
            try (final ResultSet resultSet = statement.executeQuery();) {
                // Inactive or missing accounts leave the label empty. Should several rows match,
                // the last one wins. The label reads "code / name", with a null part shown as
                // empty.
                while (resultSet.next()) {
                    String accountName = resultSet.getString("name");
                    String accountCode = resultSet.getString("code");
                    result = String.format("%s / %s", nullToEmpty(accountCode), nullToEmpty(accountName));
                }
            }
        } catch (SQLException e) {

        }

        return result;
    }
}
