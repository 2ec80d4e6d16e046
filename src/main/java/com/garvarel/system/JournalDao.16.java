package com.garvarel.system;
import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class JournalDao {

    private static String[] licenseTypes = new String[]{
            "DEVELOPMENT",
            "FREE",
            "EVENT",
            "SPECIAL"
    };

    public static final LinkedHashMap cache = new LinkedHashMap<>();

    private static String[] cachedNames;

    public static final String[] labels;

    public static final String[] categoryNames;

    public static final Vector rows;

    public static final LinkedHashMap accountNames;

    public static final Color highlightColor;
    public static final Color alertColor;

    private static Connection connection;

    private static String cachedString;

    // kind 1 reads the related account, kind 2 the asset's own account
    private static long findAssetAccount(long assetId, int kind) {
        long accountId = 0;
        String columnName = "";
        if (kind == 1) {
            columnName = "account_id_related";
        } else if (kind == 2) {
            columnName = "account_id";
        }
        // Any kind other than 1 or 2 returns 0 without a query. The column name only ever comes
        // from the two literals above, so nothing from callers reaches the SQL text.
        if (columnName.isEmpty()) return 0;
        String query = new StringBuilder()
                .append("select ").append(columnName)
                .append(" from account_asset where id=?").toString();
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setLong(1, assetId);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    // No matching asset, or any SQL error, leaves the result at 0.
                    accountId = resultSet.getLong(columnName);
                }
            }
        } catch (SQLException exception) {
        }
        return accountId;
    }

    public static long getRelatedAccountId(long assetId) {
        return findAssetAccount(assetId, 1);
    }

    public static long getAssetAccountId(long assetId) {
        return findAssetAccount(assetId, 2);
    }

    public static boolean hasAccountInGroup(long groupId, long accountId) {
        boolean exists = false;
        String query = "select account_id from journal_journal where group_id=?";
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setLong(1, groupId);
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    // The match is done in Java over every row of the group. It stops at the first
                    // row with the wanted account.
                    if (resultSet.getLong("account_id") == accountId) {
                        exists = true;
                        break;
                    }
                }
            }
        } catch (SQLException exception) {
        }
        return exists;
    }

    public static java.math.BigDecimal getPurchaseOrderPrice(long orderId, long productId) {
        return queryDecimalByTwoKeys(
                "purchase_order_line", "price", "order_id", orderId, "product_id", productId);
    }

    public static java.math.BigDecimal getSaleOrderPrice(long orderId, long productId) {
        return queryDecimalByTwoKeys(
                "sale_order_line", "price", "order_id", orderId, "product_id", productId);
    }

    public static java.math.BigDecimal getSaleOrderTotal(long orderId) {
        return selectDecimal(orderId, "sale_order", "total");
    }

    public static java.math.BigDecimal getSaleOrderDiscounts(long orderId) {
        return selectDecimal(orderId, "sale_order", "discounts");
    }

    public static int countProductCosts(long productId) {
        int count = 0;
        String query = "select count(id) as count from product_cost where product_id=?";
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setLong(1, productId);
            try (ResultSet resultSet = statement.executeQuery()) {
                if (resultSet.next()) {
                    count = resultSet.getInt("count");
                }
            }
        } catch (SQLException exception) {
        }
        return count;
    }

    public static BigDecimal getProductCost(long productId) {
        BigDecimal cost = BigDecimal.ZERO;
        int costRecordCount = countProductCosts(productId);
        // With no cost history the cost comes from product_product. Otherwise only the latest
        // product_cost row counts.
        if (costRecordCount <= 0) {
            String query = "select product_type, cost_price from product_product where id=?";
            try (PreparedStatement productStatement = JournalDao.prepareStatement(query)) {
                productStatement.setLong(1, productId);
                try (ResultSet productResultSet = productStatement.executeQuery()) {
                    if (productResultSet.next()) {
                        int productType = productResultSet.getInt("product_type");
                        // For type 3 the stored cost_price is ignored. A kit with no components,
                        // or only unmatched ones, gives a null sum, which is passed through
                        // nullToZero.
                        if (productType == 3) {
                            // kit: sum of the component costs times their quantities
                            String kitQuery = "select sum(b.cost_price * a.quantity) as price from product_kit a left join product_product b on a.source_product_id=b.id where a.kit_product_id=?;";
                            try (PreparedStatement kitStatement = JournalDao.prepareStatement(kitQuery)) {
                                kitStatement.setLong(1, productId);
                                try (ResultSet kitResultSet = kitStatement.executeQuery()) {
                                    if (kitResultSet.next()) {
                                        cost = JournalDao.nullToZero(kitResultSet.getBigDecimal("price"));
                                    }
                                }
                            } catch (SQLException ignored) {
                            }
                        } else if (productType == 2) {
                            cost = BigDecimal.ZERO;
                        } else {
                            cost = JournalDao.nullToZero(productResultSet.getBigDecimal("cost_price"));
                        }
                    }
                }
            } catch (SQLException ignored) {
            }
        } else {
            // The latest entry is the one with the highest id, not the latest date.
            String query = "select new_cost from product_cost where product_id=? order by id desc limit 1";
            try (PreparedStatement costStatement = JournalDao.prepareStatement(query)) {
                costStatement.setLong(1, productId);
                try (ResultSet costResultSet = costStatement.executeQuery()) {
                    if (costResultSet.next()) {
                        cost = JournalDao.nullToZero(costResultSet.getBigDecimal("new_cost"));
                    }
                }
            } catch (SQLException ignored) {
            }
        }
        return cost;
    }

    public static int insertProductCost(long productId, long orderId, long deliveryOrderId, long stockId, int oldStock, int quantity, BigDecimal price) {
        int inserted = 0;
        int newStock = oldStock + quantity;
        // Read before the insert, so this is the cost from the newest existing product_cost row or
        // the product fallback. It is stored as old_cost next to new_cost.
        BigDecimal oldCost = getProductCost(productId);
        // weighted average of the old cost and the incoming price
        BigDecimal newCost = ((oldCost.multiply(BigDecimal.valueOf(oldStock))).add(price.multiply(BigDecimal.valueOf(quantity)))).divide(BigDecimal.valueOf(oldStock + quantity), 2, RoundingMode.HALF_UP);
        String query = "insert into product_cost(product_id, order_id, delivery_order_id, stock_id, quantity, old_stock, old_cost, new_stock, new_cost) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setLong(1, productId);
            statement.setLong(2, orderId);
            statement.setLong(3, deliveryOrderId);
            statement.setLong(4, stockId);
            statement.setInt(5, quantity);
            statement.setInt(6, oldStock);
            statement.setBigDecimal(7, oldCost);
            statement.setInt(8, newStock);
            statement.setBigDecimal(9, newCost);
            inserted = statement.executeUpdate();
        } catch (SQLException exception) {
        }
        return inserted;
    }

    public static int getPaymentStatusFlag(long statusId) {
        int status = 1;
        // A value of 1 maps to 0, and any other value maps to 1.
        if (findInt(statusId, "account_account", "payment_2") == 1) {
            status = 0;
        }
        return status;
    }

    // kind 1 counts sale delivery orders, kind 2 purchase delivery orders
    private static int countDeliveryOrders(long orderId, int kind) {
        int count = 0;
        String tableName = "";
        if (kind == 1) {
            tableName = "sale_delivery_order";
        } else if (kind == 2) {
            tableName = "purchase_delivery_order";
        }
        // Any kind other than 1 or 2 returns 0. The table name only ever comes from the two
        // literals above.
        if (tableName.isEmpty()) return 0;
        String query = new StringBuilder()
                .append("select id from ").append(tableName)
                .append(" where order_id=? order by created_date").toString();
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setLong(1, orderId);
            try (ResultSet resultSet = statement.executeQuery()) {
                // Counts rows one at a time. The ordering does not change the result, and a SQL
                // error gives 0.
                while (resultSet.next()) {
                    count++;
                }
            }
        } catch (SQLException exception) {
        }
        return count;
    }

    public static int countSaleDeliveryOrders(long orderId) {
        return countDeliveryOrders(orderId, 1);
    }

    public static int countPurchaseDeliveryOrders(long orderId) {
        return countDeliveryOrders(orderId, 2);
    }

    /**
     * Revokes every privilege of every default group from the user.
     */
    private static void notifyListenersOfUser(String userName) {
        for (Object ownerObj : PrivilegeRegistry.defaultGroups) {
            PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
            for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                privilege.revoke(JournalDao.connection, userName);
            }
        }
    }

    /**
     * Strips all default-group privileges, then grants back only those of defaultGroup.
     */
    public static void dropUserAndNotify(String userName) {
        for (Object ownerObj : PrivilegeRegistry.defaultGroups) {
            PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
            for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                privilege.revoke(JournalDao.connection, userName);
            }
        }
        for (Privilege privilege : (List<Privilege>) PrivilegeRegistry.defaultGroup.getPrivileges()) {
            privilege.grant(JournalDao.connection, userName);
        }
    }

    public static ValidationResult createUser(String userName, String password, ArrayList owners) {
        String error = "";
        int appliedPrivileges = 0;
        // Spaces become underscores. Only letters, digits and underscores pass, because the name
        // is joined into the SQL text rather than bound as a parameter. Character.isLetterOrDigit
        // also accepts non-ASCII letters.
        String accountName = spacesToUnderscores(userName);
        if (!isPlainIdentifier(accountName)) {
            return new ValidationResult(0, "Invalid user name: " + userName);
        }
        String query = new StringBuilder()
                .append("create user ").append(accountName).append(" password ?").toString();
        try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
            statement.setString(1, password);
            statement.executeUpdate();
            // Clears default-group privileges before granting, so the user ends up with just the
            // given owners plus defaultGroup.
            notifyListenersOfUser(userName);

            // Changes the caller's list. Passing the same list twice adds defaultGroup twice, and
            // its grants are counted twice.
            owners.add(PrivilegeRegistry.defaultGroup);

            for (Object ownerObj : owners) {
                PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
                for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                    if (privilege.grant(JournalDao.connection, userName)) {
                        appliedPrivileges++;
                    }
                }
            }

            // The contact goes into the category with the lowest id and is named "user - user".
            String systemUserQuery = "insert into system_contact(category_id, name, system_user) values((select id from contact_category order by id limit 1), ?, ?)";
            try (PreparedStatement systemUserStatement = JournalDao.prepareStatement(systemUserQuery)) {
                systemUserStatement.setString(1, userName + " - " + userName);
                systemUserStatement.setString(2, userName);
                systemUserStatement.executeUpdate();
            } catch (SQLException exception) {
                error = JournalDao.getSqlErrorMessage(exception);
                // The user and the grants already exist at this point. A failed contact insert
                // still reports 0 privileges, and the cause is in the error text.
                appliedPrivileges = 0;
            }
        } catch (SQLException exception) {
            error = JournalDao.getSqlErrorMessage(exception);
            appliedPrivileges = 0;
        }
        // A count of 0 with a non-empty error means failure. A count of 0 with an empty error
        // means no grant returned true.
        return new ValidationResult(appliedPrivileges, error);
    }

    private static boolean isPlainIdentifier(String name) {
        if (name == null || name.isEmpty()) return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') return false;
        }
        return true;
    }

    /**
     * The error stays empty. The count covers only grant calls that returned true.
     */
    public static ValidationResult countGrantedPrivileges(String userName, List owners) {
        String error = "";
        int appliedPrivileges = 0;
        for (Object ownerObj : owners) {
            PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
            for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                if (privilege.grant(connection, userName)) {
                    appliedPrivileges++;
                }
            }
        }
        return new ValidationResult(appliedPrivileges, error);
    }

    /**
     * The error stays empty. The count covers only revoke calls that returned true.
     */
    public static ValidationResult countRevokedPrivileges(String userName, List owners) {
        String error = "";
        int appliedPrivileges = 0;
        for (Object ownerObj : owners) {
            PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
            for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                if (privilege.revoke(connection, userName)) {
                    appliedPrivileges++;
                }
            }
        }
        return new ValidationResult(appliedPrivileges, error);
    }

    /**
     * Privileges are reset and re-granted before the password is looked at. An invalid name
     * therefore returns 0 after the grants have already been applied.
     */
    public static ValidationResult updateUser(String userName, String password, ArrayList owners) {
        String error = "";
        int appliedPrivileges = 0;
        notifyListenersOfUser(userName);
        // Changes the caller's list, in the same way as createUser.
        owners.add(PrivilegeRegistry.defaultGroup);
        for (Object ownerObj : owners) {
            PrivilegeOwner owner = (PrivilegeOwner) ownerObj;
            for (Privilege privilege : (List<Privilege>) owner.getPrivileges()) {
                if (privilege.grant(JournalDao.connection, userName)) {
                    appliedPrivileges++;
                }
            }
        }
        // An empty password leaves the stored password unchanged. A null password throws
        // NullPointerException here.
        if (!password.isEmpty()) {
            String accountName = spacesToUnderscores(userName);
            if (!isPlainIdentifier(accountName)) {
                return new ValidationResult(0, "Invalid user name: " + userName);
            }
            String query = new StringBuilder()
                    .append("alter user ").append(accountName).append(" set password ?").toString();
            try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
                statement.setString(1, password);
                statement.executeUpdate();
                // A successful password change adds 1 to the reported count.
                appliedPrivileges++;
            } catch (SQLException exception) {
                error = JournalDao.getSqlErrorMessage(exception);
                // A failed password change reports 0, even though the grants above were applied.
                appliedPrivileges = 0;
            }
        }
        return new ValidationResult(appliedPrivileges, error);
    }
}
