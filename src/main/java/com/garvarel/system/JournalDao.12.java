package com.garvarel.system;
import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Static data-access helpers. Every method catches SQLException itself, so callers get 0, false,
 * true or an empty result instead of an exception.
 */
public class JournalDao {

    public static final LinkedHashMap valueCache = new LinkedHashMap<>();

    private static Connection connection;

    private static LinkedHashMap privilegeCache;

    private static LinkedHashMap fontScales;

    public static final LinkedHashMap lookupMap;

    private static String jdbcUrl;
    private static String dbHost;
    private static String dbPort;
    private static String dbName;
    private static String dbUser;
    private static String dbPassword;
    private static String activeUser;

    public final static String labels[];
    public final static Vector rows;

    private static String[] configKeys;
    private static String[] configNames;
    private static String[] footerKeys;
    private static String[] adminKeys;
    private static String[] adminNames;

    // Returns true when every stocked source product of the kit has enough quantity for the requested number of kits.
    public static boolean canAssembleKit(long kitId, int quantity) {
        int insufficient = 0;
        String sql = "select source_product_id,quantity from product_kit where kit_product_id=?";
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setLong(1, kitId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    long sourceProductId = rs.getLong("source_product_id");
                    if (isStockedProduct(sourceProductId)
                            && rs.getInt("quantity") * quantity > countDigits(sourceProductId)) {
                        insufficient++;
                        break;
                    }
                }
            } catch (SQLException e) {}
        } catch (SQLException e) {}
        return insufficient == 0;
    }

    // A product keeps stock when its product_type is 1.
    private static boolean isStockedProduct(long productId) {
        return findInt(productId, "product_product", "product_type") == 1;
    }

    // True when the product has at least one warehouse_stock row.
    public static boolean hasWarehouseStock(long productId) {
        return selectLongOrDefault(productId, "warehouse_stock", "id", "product_id", 0L) > 0;
    }

    // Refreshes the quantity column of the kit row and of its stocked source product rows.
    public static void refreshKitQuantities(JTable table, long kitId) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int kitRow = findRowById(table, kitId);
        // The kit row is written before its sources. Sources that are not stocked keep their
        // current cell.
        model.setValueAt(formatLong(countDigits(kitId), true), kitRow, 6);

        String sql = "select source_product_id from product_kit where kit_product_id=?";
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setLong(1, kitId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    long sourceProductId = rs.getLong("source_product_id");
                    if (isStockedProduct(sourceProductId)) {
                        int sourceQty = countDigits(sourceProductId);
                        int sourceRow = findRowById(table, sourceProductId);
                        model.setValueAt(formatLong(sourceQty, true), sourceRow, 6);
                    }
                }
            } catch (SQLException e) {}
        } catch (SQLException e) {}
    }

    // ════ Config account read methods ══════════

    private static long findConfigAccountId(int category, String key) {
        // Newest row first, so if a key ends up with several rows the latest mapping wins. Yields
        // 0 when nothing is mapped or the query fails.
        String sql = "select account_id from account_config where category=? and config_key=? order by id desc";
        long accountId = 0;
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setInt(1, category);
            pstmt.setString(2, key);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) accountId = rs.getLong("account_id");
            } catch (SQLException e) {}
        } catch (SQLException e) {}
        return accountId;
    }

    /**
     * Returns the account id mapped to the given category 1 key, or 0 when not configured.
     */
    public static long getCategory1Account(String key) {
        return findConfigAccountId(1, key);
    }

    // Returns the account id mapped to the given category 2 key, or 0 when not configured.
    public static long getCategory2Account(String key) {
        return findConfigAccountId(2, key);
    }

    // Returns the account id mapped to the given category 3 key, or 0 when not configured.
    public static long getCategory3Account(String key) {
        return findConfigAccountId(3, key);
    }

    /**
     * Removes every row for the key, including duplicates. Returns how many rows went.
     */
    private static int deleteAccountConfig(int category, String key) {
        String sql = "delete from account_config where category=? and config_key=?";
        int affected = 0;
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setInt(1, category);
            pstmt.setString(2, key);
            affected = pstmt.executeUpdate();
        } catch (SQLException e) {}
        return affected;
    }

    // Replaces any existing mapping of the key in the category.
    private static int insertAccountConfig(int category, String key, long accountId, int position) {
        // The delete result is ignored, so the returned count reflects only the insert.
        deleteAccountConfig(category, key);
        String sql = "insert into account_config(category, config_key, account_id, position) values(?, ?, ?, ?)";
        int affected = 0;
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setInt(1, category);
            pstmt.setString(2, key);
            pstmt.setLong(3, accountId);
            pstmt.setInt(4, position);
            affected = pstmt.executeUpdate();
        } catch (SQLException e) {}
        return affected;
    }

    /**
     * Saves a category 1 account mapping with the caller's position.
     */
    public static int saveCategory1Account(String key, long accountId, int position) {
        return insertAccountConfig(1, key, accountId, position);
    }

    // Saves a category 2 account mapping.
    public static int saveCategory2Account(String key, long accountId, int position) {
        return insertAccountConfig(2, key, accountId, position);
    }

    // Saves a category 3 account mapping; its position is always 2.
    public static int saveCategory3Account(String key, long accountExpenseId) {
        return insertAccountConfig(3, key, accountExpenseId, 2);
    }

    // True when each of the 9 category 1 keys has an account.
    public static boolean hasCategory1Configured() {
        int missing = 0;
        // The fixed bounds need configKeys to hold at least 9 entries; adminKeys and footerKeys
        // likewise need 6 and 2. Ids below 1, including the 0 for an unmapped key, count as
        // missing. Every key is queried, with no early exit.
        for (int i = 0; i < 9; i++) {
            if (getCategory1Account(configKeys[i]) < 1)
                missing++;
        }
        return missing == 0;
    }

    // True when each of the 6 category 2 keys has an account.
    public static boolean hasCategory2Configured() {
        int missing = 0;
        for (int i = 0; i < 6; i++) {
            if (getCategory2Account(adminKeys[i]) < 1)
                missing++;
        }
        return missing == 0;
    }

    // True when each of the 2 category 3 keys has an account.
    public static boolean hasCategory3Configured() {
        int missing = 0;
        for (int i = 0; i < 2; i++) {
            if (getCategory3Account(footerKeys[i]) < 1)
                missing++;
        }
        return missing == 0;
    }

    // ════ Expense Account read methods (live on account_expense) ════

    private static long findExpenseAccount(long expenseId, int side) {
        String column = "";
        // Only side 1 (credit) and 2 (debit) choose a column. Any other side returns 0 without a
        // query. The column spliced into the SQL always comes from these two literals.
        if (side == 1) column = "account_id_credit";  else if (side == 2) column = "account_id_debit";
        if (column.isEmpty()) return 0;
        String sql = "select " + column + " from account_expense where id=?";
        long accountId = 0;
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setLong(1, expenseId);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) accountId = rs.getLong(column);
            } catch (SQLException e) {}
        } catch (SQLException e) {}
        return accountId;
    }

    /**
     * Credit-side account of the expense, or 0 when the expense is absent.
     */
    public static long getExpenseCreditAccount(long expenseId) { return findExpenseAccount(expenseId, 1); }

    /**
     * Debit-side account of the expense, or 0 when the expense is absent.
     */
    public static long getExpenseDebitAccount(long expenseId) { return findExpenseAccount(expenseId, 2); }

    public static boolean hasExpenses() {
        // True when account_expense has at least one row.
        return countAll("account_expense", "id") > 0;
    }

    public static String getExpenseName(long expenseId) {
        // Name column of the given account_expense row.
        return findString("account_expense", "name", expenseId);
    }

    // ── HTML report of a contact's medical check-ups ────────

    private static String buildContactMedicalHtml(Connection conn, long contactId) {
        StringBuilder html = new StringBuilder();
        html.append("<html><head>");
        // The black table background shows through the cell spacing as grid lines.
        html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        html.append("</head>");
        html.append("<body>");
        // Orders with an empty workflow are left out. Orders whose workflow is NULL are also left
        // out, because NULL <> '' is not true in SQL.
        String sql = "select * from sale_order where workflow <> ? AND contact_id=? order by created_date desc";
        // Runs on the connection passed in, not on the shared class connection.
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, "");
            pstmt.setLong(2, contactId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    long saleOrderId = rs.getLong("id");
                    rs.getString("note");
                    long checkUpId = selectLongWithConnection(conn, saleOrderId, "medical_check_up", "id", "order_id");
                    // Orders without a medical_check_up row produce no section.
                    if (checkUpId < 1) continue;
                    String createdDate = formatDate(findDate(conn, checkUpId, "medical_check_up", "created_date"));
                    String userName = findString(conn, checkUpId, "medical_check_up", "system_user");
                    // The stored system_user value is mapped to a system_contact through its
                    // system_user column, and that contact's name is shown.
                    userName = getContactName(conn, lookupIdByNameUsing(conn, userName, "system_contact", "id", "system_user"), true);
                    // Check-up number: prefix + creation date without dashes + id, unless a number column is set.
                    String prefix = getConfigOrDefault(conn, "prefix_medical_check_up", "MCU");
                    String numberColumn = "";
                    String checkUpNum;
                    if (numberColumn.trim().isEmpty()) {
                        String datePart = formatDate(findDate(conn, checkUpId, "medical_check_up", "created_date")).replace("-", "");
                        // The dashes are dropped from the formatted date and the id follows with
                        // no separator. For id 42 the number is the prefix, the date digits, then
                        // "42", so its length varies with the id.
                        checkUpNum = prefix + datePart + String.valueOf(checkUpId);
                    } else {
                        checkUpNum = findString(conn, checkUpId, "medical_check_up", numberColumn);
                    }
                    html.append("Medical Check-Up: " + checkUpNum + "<br>");
                    html.append("Date: " + createdDate + "<br>");
                    html.append("User: " + userName + "<br>");
                    html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
                    html.append("<tr>");
                    html.append("<td width='30%'><b>Check-Up</b></td>");
                    html.append("<td width='20%'><b>Result</b></td>");
                    html.append("<td><b>Unit</b></td>");
                    html.append("<td width='30%'><b>Reference</b></td>");
                    html.append("</tr>");
                    // Reusing sql does not touch the outer statement, which is already prepared.
                    sql = "select id, name from medical_check_up_result where check_up_id=? order by id asc";
                    try (PreparedStatement resultStmt = conn.prepareStatement(sql)) {
                        resultStmt.setLong(1, checkUpId);
                        try (ResultSet resultRs = resultStmt.executeQuery()) {
                            while (resultRs.next()) {
                                long checkUpResultId = resultRs.getLong("id");
                                // A result gets a heading row only when it has reported lines.
                                // Results whose lines all have report 0 therefore show neither a
                                // heading nor rows.
                                if (countWhereUsing(conn, checkUpResultId, "medical_check_up_result_line", "check_up_result_id", "report", ">") > 0) {
                                    html.append("<tr>");
                                    html.append("<td colspan='4'><b>");
                                    html.append(resultRs.getString("name"));
                                    html.append("</b></td>");
                                    html.append("</tr>");
                                    sql = "select name, result, unit, report, report_2 from medical_check_up_result_line where check_up_result_id=? order by id asc";
                                    try (PreparedStatement lineStmt = conn.prepareStatement(sql)) {
                                        lineStmt.setLong(1, checkUpResultId);
                                        try (ResultSet lineRs = lineStmt.executeQuery()) {
                                            while (lineRs.next()) {
                                                int report = lineRs.getInt("report");
                                                if (report > 0) {
                                                    String name = lineRs.getString("name");
                                                    String name2 = findStringByColumn(conn, "medical_check_up_reference", "name_2", "name", name);
                                                    // Without a name_2 in the reference table the line's
                                                    // own name is shown.
                                                    if (name2.isEmpty()) name2 = name;
                                                    String unit = nullToEmpty(lineRs.getString("unit"));
                                                    String unit2 = findStringByColumn(conn, "medical_check_up_reference", "unit", "name", name);
                                                    if (unit2.isEmpty()) unit2 = unit;
                                                    // A unit on the line wins. The reference unit is
                                                    // used only when the line's unit is empty.
                                                    if (!unit.isEmpty()) unit2 = unit;
                                                    // Read once per line. F selects standard_2, M
                                                    // selects standard_3 (either case), and any other
                                                    // value leaves the Reference cell blank.
                                                    String sex = findString(conn, contactId, "system_contact", "sex");
                                                    String standard = "";
                                                    if (sex.equalsIgnoreCase("F")) standard = findStringByColumn(conn, "medical_check_up_reference", "standard_2", "name", name);
                                                    else if (sex.equalsIgnoreCase("M")) standard = findStringByColumn(conn, "medical_check_up_reference", "standard_3", "name", name);
                                                    String value = nullToEmpty(lineRs.getString("result"));
                                                    int report2 = lineRs.getInt("report_2");
                                                    // A positive report_2 marks the value, either by
                                                    // coloring it or by appending the tag.
                                                    if (report2 > 0) {
                                                        // The tag is either a color for the value or a marker text appended to it.
                                                        String tag = getConfigOrDefault(conn, "tag_medical_check_up", "*");
                                                        // Passing null as the default means a tag that is
                                                        // not a color comes back null and is then appended
                                                        // as text.
                                                        Color splitColor = decodeColor(tag, null);
                                                        if (splitColor != null)
                                                            value = "<font color='" + colorToHex(splitColor) + "'>" + value + "</font>";
                                                        else
                                                            value = value + " " + tag;
                                                    }
                                                    html.append("<tr>");
                                                    html.append("<td>");
                                                    html.append(name2);
                                                    html.append("</td>");
                                                    html.append("<td align='right'>");
                                                    html.append(value);
                                                    html.append("</td>");
                                                    html.append("<td>");
                                                    // Non-breaking spaces indent the unit away from the
                                                    // right-aligned result.
                                                    html.append("&nbsp;&nbsp;&nbsp;");
                                                    html.append(unit2);
                                                    html.append("</td>");
                                                    html.append("<td>");
                                                    html.append(standard);
                                                    html.append("</td>");
                                                    html.append("</tr>");
                                                }
                                            }
                                        } catch (SQLException e) { }
                                    } catch (SQLException e) { }
                                }
                            }
                        } catch (SQLException e) { }
                    } catch (SQLException e) { }
                    // Each check-up closes its own table, even when no lines were written.
                    html.append("</table>");
                    html.append("<br><hr><br>");
                }
            } catch (SQLException e) { }
        } catch (SQLException e) { }
        html.append("</body></html>");
        return html.toString();
    }

}
