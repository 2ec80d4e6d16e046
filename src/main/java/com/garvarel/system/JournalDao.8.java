package com.garvarel.system;
import java.awt.Color;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class JournalDao {
  private static String[] licenseTypes = new String[] {
    "DEVELOPMENT", "FREE", "EVENT", "SPECIAL"
  };
  private static int[] minuteOffsets = new int[] { 0, 15, 30, 45 };
  public static final LinkedHashMap cache = new LinkedHashMap<>();
  private static String[] cachedKeys;
  private static String[] cachedNames;
  private static String[] tableNames;
  public static final String[] labels;
  public static final String[] categoryNames;
  public static final Vector rows;
  private static final LinkedHashMap configCache;
  public static final LinkedHashMap accountNames;
  public static final LinkedHashMap categoryNames2;
  public static final Color highlightColor;
  public static final Color alertColor;
  private static String appName;
  public static final Vector categories;
  private static LinkedHashMap privilegeCache;
  public static final LinkedHashMap exportExtensions;
  public static final LinkedHashMap lookup;
  public static final List allPrivileges;
  public static final List columnNames;
  public static List createdDatabases;

  /**
   * The first column is always set to 1, whatever the caller passes. Returns -1 if the statement
   * fails, otherwise the number of updated rows.
   */
  private static int updateRecordFields(String tableName, String col1, String col2, String col3, String col4, String idColumn, long id, String defaultPrice, String salePrice, Timestamp expiry) {
    int updatedRows = -1;
    // Table and column names are joined into the SQL text, not bound. Callers must pass fixed
    // identifiers.
    String sql = "update " + spacesToUnderscores(tableName) + " set " + spacesToUnderscores(col1) + "=?, " + spacesToUnderscores(col2) + "=?, "
        + spacesToUnderscores(col3) + "=?, " + spacesToUnderscores(col4) + "=? where " + spacesToUnderscores(idColumn) + "=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setInt(1, 1);
      st.setString(2, defaultPrice);
      st.setString(3, salePrice);
      st.setTimestamp(4, expiry);
      st.setLong(5, id);
      updatedRows = st.executeUpdate();
    } catch (SQLException ex) {

    }
    return updatedRows;
  }

  public static int findSaleOrderLineId(long orderId) {
    return countRows(orderId, -1, "sale_order_line", "id", "order_id");
  }

  public static int findPurchaseOrderLineId(long orderId) {
    return countRows(orderId, -1, "purchase_order_line", "id", "order_id");
  }

  public static long findMedicalCheckUpId(long productId) {
    return selectLongOrDefault(productId, "medical_check_up", "id", "order_id", 0L);
  }

  public static int findMedicalCheckUpResultId(long checkUpId) {
    return countRows(checkUpId, 0, "medical_check_up_result", "id", "check_up_id");
  }

  private static long findSystemUserId(String userName) {
    String searchColumn = "system_user";
    return lookupIdByName(userName, "system_contact", "id", searchColumn);
  }

  /**
   * Returns "" when no active contact matches or a query fails. If several rows match, the last
   * one wins.
   */
  private static String describeContact(long customerId, boolean withId, boolean nameOnly) {
    String s = "";
    String sql = "select name, date_of_birth, sex from system_contact where active=1 and id=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setLong(1, customerId);
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          String name = nullToEmpty(rs.getString(1));
          String date = nullToEmpty(rs.getString(2));
          String sex = nullToEmpty(rs.getString(3));
          if (withId) {
            // A missing module_medical setting defaults to "1", which shows the date of birth and
            // sex.
            if (loadConfigValueOrDefault("module_medical", "1").equals("1")) {
              s = String.format("%d / %s / %s / %s", customerId, name, date, sex);
            } else {
              s = String.format("%d / %s", customerId, name);
            }
          } else {
            if (loadConfigValueOrDefault("module_medical", "1").equals("1")) {
              s = String.format("%s / %s / %s", name, date, sex);
            } else {
              s = String.format("%s", name);
            }
          }
          // nameOnly overrides both withId and the module setting.
          if (nameOnly == true) {
            s = name;
          }
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return s;
  }

  public static String contactLabel(long id) {
    return describeContact(id, true, false);
  }

  public static String contactName(long id) {
    return describeContact(id, false, false);
  }

  public static String contactNameOnly(long id) {
    return describeContact(id, false, true);
  }

  public static int getContactSupplierFlag(long id) {
    return findInt(id, "system_contact", "is_supplier");
  }

  private static String findContactColumn(long id, String column) {
    return findString("system_contact", column, id);
  }

  // Sums stock movements, starting from the latest stock count (category 4) if there is one.
  public static int getStockQuantity(long productId) {
    int qty = 0;
    long idA = 0L;
    String fromId = "select max(id) as check from warehouse_stock where category=4 and product_id=?";
    try (PreparedStatement st = prepareStatement(fromId)) {
      st.setLong(1, productId);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          idA = rs.getLong("check");
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    String sql = "";
    if (idA > 0) {
      sql = "select sum(quantity) as sum from warehouse_stock where product_id=? and id >= (select max(id) from warehouse_stock where category=4 and product_id=?)";
    } else {
      sql = "select sum(quantity) as sum from warehouse_stock where product_id=?";
    }

    try (PreparedStatement st = prepareStatement(sql)) {
      if (idA > 0) {
        st.setLong(1, productId);
        st.setLong(2, productId);
      } else {
        st.setLong(1, productId);
      }
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          qty = rs.getInt("sum");
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return qty;
  }

  /**
   * Quantity as of the end of filterDate; a null date means today.
   */
  private static int getStockQuantityOnDate(long productId, Date filterDate) {
    int qty = 0;
    if (filterDate == null) {
      filterDate = new Date(new java.util.Date().getTime());
    }
    // Comparing created_date < day + 1 keeps the whole filter day. For a filter day D, rows
    // created on D count, but rows from D + 1 do not.
    filterDate = addDays(filterDate, 1);
    long idA = 0L;
    String fromId = "select max(id) as check from warehouse_stock where category=4 and product_id=? and created_date < ?";
    try (PreparedStatement st = prepareStatement(fromId)) {
      st.setLong(1, productId);
      st.setDate(2, filterDate);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          idA = rs.getLong("check");
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    String sql = "";
    int initialQty = 0;
    if (idA > 0) {
      // The count row is not matched by the sum below (id > idA, category <> 4), so its quantity
      // is added here. Example: count 50, then +10 and -3 before the date, gives 57.
      initialQty = findInt(idA, "warehouse_stock", "quantity");
      sql = "select sum(quantity) as sum from warehouse_stock where product_id=? and id > ? and category <> 4 and created_date < ?";
    } else {
      sql = "select sum(quantity) as sum from warehouse_stock where product_id=? and created_date < ?";
    }

    try (PreparedStatement st = prepareStatement(sql)) {
      if (idA > 0) {
        st.setLong(1, productId);
        st.setLong(2, idA);
        st.setDate(3, filterDate);
      } else {
        st.setLong(1, productId);
        st.setDate(2, filterDate);
      }
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          qty = rs.getInt("sum") + initialQty;
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return qty;
  }

  public static String getProductName(long productId) {
    return findString("product_product", "name", productId);
  }

  private static String describeProduct(long productId, boolean withPrice) {
    String s = "";
    String sql = "select name, list_price from product_product where active=1 and id=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setLong(1, productId);
      try (ResultSet rs = st.executeQuery()) {
        while (rs.next()) {
          String name = rs.getString("name");
          // The price is fetched again through getProductPrice rather than taken from the
          // list_price column selected above.
          String money = formatMoney(getProductPrice(productId, "list_price"), true);
          if (withPrice) {
            s = String.format("%d / %s / %s", productId, name, money);
          } else {
            s = String.format("%d / %s", productId, name);
          }
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return s;
  }

  public static String describeProductWithPrice(long productId) {
    return describeProduct(productId, true);
  }

  public static int getProductType(long productId) {
    return findInt(productId, "product_product", "product_type");
  }

  public static int countKitComponents(long kitId) {
    // -1 means the query failed. 0 means no kit rows.
    int count = -1;
    String sql = "select count(id) as count from product_kit where kit_product_id=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setLong(1, kitId);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          count = rs.getInt("count");
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return count;
  }

  public static int countKitsUsingProduct(long productId) {
    int count = -1;
    String sql = "select count(id) as count from product_kit where source_product_id=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setLong(1, productId);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          count = rs.getInt("count");
        }
      } catch (SQLException ex) {

      }
    } catch (SQLException ex) {

    }
    return count;
  }

  private static String deleteKitLinks(long productId, String column) {
    // Empty on success, otherwise the SQL error message. The column name goes into the SQL text,
    // so only the two fixed callers should use it.
    String error = "";
    String sql = "delete from product_kit where " + spacesToUnderscores(column) + "=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setLong(1, productId);
      st.executeUpdate();
    } catch (SQLException ex) {
      error = getSqlErrorMessage(ex);
    }
    return error;
  }

  public static String deleteKitComponents(long kitId) {
    return deleteKitLinks(kitId, "kit_product_id");
  }

  public static String deleteKitsOfSource(long productId) {
    return deleteKitLinks(productId, "source_product_id");
  }

  /**
   * Returns the first matching message, or "" when no code matches.
   */
  public static String findLabelById(int id) {
    String result = "";
    for (int i = 0; i < categories.size(); i++) {
      ValidationResult r = (ValidationResult) categories.elementAt(i);
      if (r.getCode() == id) {
        result = r.getMessage();
        break;
      }
    }
    return result;
  }

  public static String findLabelWithSuffix(int id) {
    String s = "";
    for (int i = 0; i < rows.size(); i++) {
      ValidationResult r = (ValidationResult) rows.elementAt(i);
      if (r.getCode() == id) {
        String x = "";
        String t = "";
        // The int id is boxed to Integer for the lookup, so the map must be keyed by Integer. A
        // non-empty value adds a suffix, as "Cash" and "x" gives "Cash (x)".
        t = (String) configCache.getOrDefault(id, "");
        if (t.isEmpty()) {
          x = "";
        } else {
          x = " (" + t + ")";
        }
        s = r.getMessage() + x;
        break;
      }
    }
    return s;
  }

  /**
   * A code must be exactly 6 characters after trimming and must not parse to a negative number. An
   * id of -1 from the lookup is treated as "code unused".
   */
  public static boolean isValidAccountCode(String code, long currentId) {
    boolean result;
    String accountCode = nullToEmpty(code).trim();

    if (accountCode.length() != 6 || parseLong(accountCode) < 0) {
      result = false;
    } else {
      String condition = "code";
      long id = lookupIdByName(accountCode, "account_account", "id", condition);

      // When editing, the code may stay on its own record. Example: code owned by id 7 passes for
      // currentId 7 but fails for a new record (currentId 0).
      if (currentId > 0) {
        if (id == -1 || id == currentId) {
          result = true;
        } else {
          result = false;
        }
      } else {
        if (id >= 1) {
          result = false;
        } else {
          result = true;
        }
      }
    }
    return result;
  }

  public static String lookupWorkflowName(String workflowId) {
    // Returns "" for an unknown workflow id.
    return (String) privilegeCache.getOrDefault(workflowId, "");
  }

  public static int updateWorkflow(String tableName, long id, String workflowId) {
    // Returns 0 both when no row matches and when the update fails.
    int updatedRows = 0;
    String sql = "update " + spacesToUnderscores(tableName) + " set workflow=? where id=?";
    try (PreparedStatement st = prepareStatement(sql)) {
      st.setString(1, workflowId);
      st.setLong(2, id);
      updatedRows = st.executeUpdate();
    } catch (SQLException ex) {

    }
    return updatedRows;
  }

}
