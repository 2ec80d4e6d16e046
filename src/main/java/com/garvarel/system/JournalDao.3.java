package com.garvarel.system;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

public class JournalDao {

    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    public static final LinkedHashMap cache = new LinkedHashMap();
    private static String[] cachedNames;
    private static String[] appointmentNames;
    private static String[] editionNames;

    private static String currentLanguage;

    public static final String[] labels;

    public static final String[] categoryNames;
    public static final Vector rows;
    private static final LinkedHashMap configCache;
    private static final LinkedHashMap accountSigns;
    public static final LinkedHashMap accountNames;
    public static final LinkedHashMap categoryNames2;
    public static final Color highlightColor;
    public static final Color alertColor;
    public static final Vector categories;

    private static LinkedHashMap fontScales;

    public static final LinkedHashMap lookup;

    public static List createdDatabases;

    public static void fillComboFromList(JComboBox combo, List items, String emptyLabel) {
        combo.removeAllItems();
        // A non-empty emptyLabel adds a blank "" entry at the top, not the label text itself.
        if (!emptyLabel.isEmpty()) {
            combo.addItem("");
        }
        for (int i = 0; i < items.size(); i++) {
            combo.addItem((String) items.get(i));
        }

        // setSelectedIndex(0) throws IllegalArgumentException when the combo is empty; the
        // exception is ignored so an empty list leaves nothing selected.
        try {
            combo.setSelectedIndex(0);
        } catch (IllegalArgumentException e) {
        }
    }

    private static void fillComboFromTable(JComboBox combo, String table, String orderColumn, String sortColumn, String emptyLabel, boolean longId) {
        combo.removeAllItems();

        if (!emptyLabel.isEmpty()) {
            if (!longId) {
                // The placeholder carries id 0, so callers can tell "nothing chosen" from a real
                // row.
                combo.addItem(new ValidationResult(0, emptyLabel));
            } else {
                combo.addItem(new NamedItem(0L, emptyLabel));
            }
        }

        String sql = "select " + spacesToUnderscores(orderColumn) + "," + spacesToUnderscores(sortColumn)
                + " from " + spacesToUnderscores(table)
                + " order by " + spacesToUnderscores(sortColumn);

        // On an SQLException the combo keeps whatever entries were added before the failure.
        try (Statement stmt = createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                if (!longId) {
                    combo.addItem(new ValidationResult(rs.getInt(orderColumn), rs.getString(sortColumn)));
                } else {
                    combo.addItem(new NamedItem(rs.getLong(orderColumn), rs.getString(sortColumn)));
                }
            }
        } catch (SQLException e) {
        }

        try {
            combo.setSelectedIndex(0);
        } catch (IllegalArgumentException e) {
        }
    }

    private static void fillComboWithFilter(JComboBox combo, String table, String orderColumn, String sortColumn, String displayColumn, String filterColumnCode, int filterValue, String emptyLabel, String filterColumn2, int filterValue2) {
        combo.removeAllItems();

        if (!emptyLabel.isEmpty()) {
            combo.addItem(new NamedItem(0L, emptyLabel));
        }

        String sql = "select " + spacesToUnderscores(orderColumn)
                + "," + spacesToUnderscores(displayColumn)
                + "," + spacesToUnderscores(sortColumn)
                + " from " + spacesToUnderscores(table)
                + " where " + spacesToUnderscores(filterColumnCode) + "="
                + filterValue
                + ""
                + " order by " + spacesToUnderscores(sortColumn);

        // filterValue and filterValue2 are ints joined straight into the SQL, so only numeric
        // filters are possible here.
        if (!filterColumn2.isEmpty()) {
            sql = "select " + spacesToUnderscores(orderColumn)
                    + "," + spacesToUnderscores(displayColumn)
                    + "," + spacesToUnderscores(sortColumn)
                    + " from " + spacesToUnderscores(table)
                    + " where " + spacesToUnderscores(filterColumnCode) + "=" + filterValue
                    + " and " + spacesToUnderscores(filterColumn2) + "=" + filterValue2
                    + ""
                    + " order by " + spacesToUnderscores(sortColumn);
        }

        // An empty filterColumnCode overrides both filtered forms, so the whole table is listed
        // even when filterColumn2 is set.
        if (filterColumnCode.isEmpty()) {
            sql = "select " + spacesToUnderscores(orderColumn)
                    + "," + spacesToUnderscores(displayColumn)
                    + "," + spacesToUnderscores(sortColumn)
                    + " from " + spacesToUnderscores(table)
                    + ""
                    + " order by " + spacesToUnderscores(sortColumn);
        }

        try (Statement stmt = createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                combo.addItem(new NamedItem(rs.getLong(orderColumn), rs.getString(displayColumn), rs.getString(sortColumn)));
            }
        } catch (SQLException e) {
        }

        try {
            combo.setSelectedIndex(0);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void fillComboByName(JComboBox combo, String table, String emptyLabel) {
        fillComboFromTable(combo, table, "id", "name", emptyLabel, false);
    }

    public static void fillComboByNameLong(JComboBox combo, String table, String emptyLabel) {
        fillComboFromTable(combo, table, "id", "name", emptyLabel, true);
    }

    public static void fillComboFromVector(JComboBox combo, Vector items, String emptyLabel) {
        fillComboWithEntries(combo, items, emptyLabel);
    }

    private static void fillComboFiltered(JComboBox combo, Vector sourceData, String emptyLabel) {
        fillComboWithItems(combo, sourceData, emptyLabel, 0);
    }

    public static void fillYearCombo(JComboBox combo, String emptyLabel) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Vector years = new Vector();

        // Newest year first, down to 1900; a current year Y gives Y - 1899 entries.
        for (int i = currentYear; i >= 1900; i--) {
            years.add(new ValidationResult(i, String.valueOf(i)));
        }

        fillComboWithEntries(combo, years, emptyLabel);
    }

    public static void fillNumberCombo(JComboBox combo, String emptyLabel) {
        Vector numbers = new Vector();
        // Fixed range 1 to 100, with each id equal to its label.
        for (int i = 1; i <= 100; i++) {
            numbers.add(new ValidationResult(i, String.valueOf(i)));
        }
        fillComboWithEntries(combo, numbers, emptyLabel);
    }

    public static void fillComboByRecord(JComboBox combo, String table, String filterColumnCode, int filterValue, String emptyLabel) {
        fillComboWithFilter(combo, table, "id", "code", "name", filterColumnCode, filterValue, emptyLabel, "", 0);
    }

    public static void fillComboWithCodes(JComboBox combo, String table, String level, String emptyLabel, String filterColumn2) {
        // Both filters are fixed at 1, so only rows with level = 1 and filterColumn2 = 1 are
        // listed.
        fillComboWithFilter(combo, table, "id", "code", "name", level, 1, emptyLabel, filterColumn2, 1);
    }

    private static List queryRows(String table, String orderColumn, String sortColumn, String displayColumn, String filterColumnCode, int filterValue, String filterColumn2) {
        List result = new ArrayList();

        String sql = "select " + spacesToUnderscores(orderColumn)
                + "," + spacesToUnderscores(displayColumn)
                + "," + spacesToUnderscores(sortColumn)
                + " from " + spacesToUnderscores(table)
                + " where " + spacesToUnderscores(filterColumnCode) + "="
                + filterValue
                + ""
                + " order by " + spacesToUnderscores(sortColumn);

        // Unlike fillComboWithFilter, the second filter is always compared with 0, not with a
        // passed value.
        if (!filterColumn2.isEmpty()) {
            sql = "select " + spacesToUnderscores(orderColumn)
                    + "," + spacesToUnderscores(displayColumn)
                    + "," + spacesToUnderscores(sortColumn)
                    + " from " + spacesToUnderscores(table)
                    + " where " + spacesToUnderscores(filterColumnCode) + "=" + filterValue
                    + " and " + spacesToUnderscores(filterColumn2) + "=0"
                    + ""
                    + " order by " + spacesToUnderscores(sortColumn);
        }

        if (filterColumnCode.isEmpty()) {
            sql = "select " + spacesToUnderscores(orderColumn)
                    + "," + spacesToUnderscores(displayColumn)
                    + "," + spacesToUnderscores(sortColumn)
                    + " from " + spacesToUnderscores(table)
                    + ""
                    + " order by " + spacesToUnderscores(sortColumn);
        }

        try (Statement stmt = createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                result.add(new NamedItem(rs.getInt(orderColumn), rs.getString(displayColumn), rs.getString(sortColumn)));
            }
        } catch (SQLException e) {
        }

        return result;
    }

    /**
     * Keeps removing until no entry equal to item, ignoring case, is left; each pass removes one
     * entry through removeItem. Every item must be a String, or the cast throws
     * ClassCastException.
     */
    public static void removeAllMatches(JComboBox combo, String item) {
        while (true) {
            int count = 0;
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equalsIgnoreCase((String) combo.getItemAt(i))) {
                    count++;
                }
            }
            if (count > 0) {
                combo.removeItem(item);
            } else {
                break;
            }
        }
    }

    private static void removeAllMatchesFrom(JComboBox combo, Vector vector) {
        for (String item : (Vector<String>) vector) {
            removeAllMatches(combo, item);
        }
    }

    /**
     * With false the row is kept and only marked active=0; with true it is removed. Returns an
     * empty string on success, otherwise the SQL error message.
     */
    public static String deleteOrDeactivate(String table, long id, boolean activeAsBoolean) {
        String message = "";
        String tableName = spacesToUnderscores(table);
        String sql;

        if (!activeAsBoolean) {
            sql = "update " + tableName + "  set active=0 where id=?";
        } else {
            sql = "delete from " + tableName + "  where id=?";
        }

        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, id);
            stmt.executeUpdate();
        } catch (SQLException ex) {
            message = getSqlErrorMessage(ex);
        }

        return message;
    }

    /**
     * Runs as one transaction with auto-commit off. Child rows are deleted before the parent so no
     * child is left pointing at a removed id. Returns an empty string on success, otherwise the
     * SQL error message.
     */
    public static String deleteRecordWithChildren(String table, long id, String childTable, String foreignKeyColumn) {
        String message = "";
        String tableName = spacesToUnderscores(table);
        String tableName2 = spacesToUnderscores(childTable);
        String foreignKey = spacesToUnderscores(foreignKeyColumn);

        String sql2 = "delete from " + tableName2 + " where " + foreignKey + "=?";

        setAutoCommit(false);

        try (PreparedStatement stmt = prepareStatement(sql2)) {
            stmt.setLong(1, id);
            stmt.executeUpdate();

            String sql1 = "delete from " + tableName + "  where id=?";

            try (PreparedStatement stmt2 = prepareStatement(sql1)) {
                stmt2.setLong(1, id);
                stmt2.executeUpdate();
            } catch (SQLException ex) {
                rollbackTransaction();
                message = getSqlErrorMessage(ex);
            }

            commitTransaction();
        } catch (SQLException ex) {
            rollbackTransaction();
            message = getSqlErrorMessage(ex);
        }

        return message;
    }

    public static String deleteRecord(String table, long id) {
        return deleteOrDeactivate(table, id, false);
    }

    public static String deactivateRecord(String table, long id) {
        return deleteOrDeactivate(table, id, true);
    }

    public static KeyEventDispatcher createKeyDispatcher() {
        return new FunctionKeyDispatcher();
    }

    public static String saveSetting(String key, String value) {
        String message = "";
        value = nullToEmpty(value);

        Properties props = new Properties();
        props.setProperty(key, value);

        try {
            // Writes a new system.txt holding only this key, which drops every other stored
            // setting. The path is relative to the working directory.
            props.store(new FileOutputStream("system.txt"), null);
        } catch (Exception ex) {
            message = getExceptionMessage(ex);
        }

        return message;
    }

    private static String updateSetting(String key, String value) {
        String message = "";
        value = nullToEmpty(value);
        try {
            File f = new File("system.txt");
            Properties props = new Properties();
            // Loads the existing file first so other keys survive. A missing file makes this fail
            // and return a non-empty message.
            props.load(new FileInputStream(f));
            props.setProperty(key, value);
            props.store(new FileOutputStream("system.txt"), null);
        } catch (Exception ex) {
            message = getExceptionMessage(ex);
        }

        return message;
    }

    // Falls back to writing a fresh settings file when the existing one cannot be updated
    public static String saveOrUpdateSetting(String key, String value) {
        String message = updateSetting(key, value);
        if (!message.isEmpty()) {
            message = saveSetting(key, value);
        }
        return message;
    }

    public static String saveWindowSize(String prefix, Dimension dim) {
        // Both messages are joined, so the result is empty only when both writes succeed.
        return updateSetting(prefix + "_width", String.valueOf(dim.width))
                + updateSetting(prefix + "_height", String.valueOf(dim.height));
    }

    public static String saveColumnWidths(String prefix, JTable table) {
        int[] widths = new int[table.getColumnModel().getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = table.getColumnModel().getColumn(i).getWidth();
        }

        // Produces a comma-joined list; widths 80, 120 and 60 give "80,120,60" under prefix +
        // "_table".
        String delimiter = ",";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            sb.append(String.valueOf(widths[i]));
            if (i < widths.length - 1) {
                sb.append(delimiter);
            }
        }

        String value = sb.toString();
        return updateSetting(prefix + "_table", value);
    }

    public static String saveBoolean(String key, boolean value) {
        String val = "0";
        if (value) {
            // Stored as "1" or "0" so isSettingOn and restoreCheckBox can read it back through
            // parseInt.
            val = "1";
        }
        return updateSetting(key, val);
    }

    public static String loadSetting(String key) {
        String value = "";
        File f = new File("system.txt");
        Properties props = new Properties();

        // Any failure, including a missing file, yields an empty string; values are trimmed.
        try {
            props.load(new FileInputStream(f));
            value = nullToEmpty(props.getProperty(key));
            value = value.trim();
        } catch (Exception ex) {
        }

        return value;
    }

    public static boolean isSettingOn(String key) {
        // A missing or empty key counts as on; only a value that parses to 0 turns it off.
        boolean flag = true;
        String value;
        value = loadSetting(key);
        if (!value.isEmpty()) {
            if (parseInt(value) == 0) {
                flag = false;
            }
        }
        return flag;
    }

    public static String loadDatabaseSetting() {
        return loadSetting("database");
    }

    private static float loadFontScale() {
        String key = nullToEmpty(loadSetting("font_size"));
        if (!fontScales.containsKey(key)) {
            key = "Default";
        }

        // fontScales must hold a "Default" entry, or unboxing the null lookup throws
        // NullPointerException.
        float scale = (Float) fontScales.get(key);
        // Out-of-range scales are clamped to 1.1f; for example, a stored 1.5 becomes 1.1.
        if (scale < 1.0f || scale > 1.3f) {
            scale = 1.1f;
        }

        return scale;
    }

    public static void restoreFrameSize(JFrame frame, String prefix) {
        int width = parseInt(loadSetting(prefix + "_width"));
        int height = parseInt(loadSetting(prefix + "_height"));

        // Stored sizes apply only when both are positive; the frame is centred on screen either
        // way.
        if (width > 0 && height > 0) {
            frame.setSize(new Dimension(width, height));
        }

        frame.setLocationRelativeTo(null);
    }

    public static void restoreDialogSize(JDialog dialog, String prefix) {
        int width = parseInt(loadSetting(prefix + "_width"));
        int height = parseInt(loadSetting(prefix + "_height"));

        // Same rule as restoreFrameSize, but the dialog is not re-centred.
        if (width > 0 && height > 0) {
            dialog.setSize(new Dimension(width, height));
        }
    }

    public static void restoreColumnWidths(JTable table, String prefix) {
        // Only applied when the stored count matches the current column count. For example,
        // "80,120,60" fits a three-column table only.
        int[] widths = parseIntArray(loadSetting(prefix + "_table"));
        if (widths.length == table.getColumnModel().getColumnCount()) {
            for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }

    public static void restoreCheckBox(JCheckBox checkBox, String key) {
        String value = loadSetting(key);
        // Unlike isSettingOn, the box is ticked only for values above 0, so a missing key leaves
        // it unticked.
        checkBox.setSelected(parseInt(value) > 0);
    }

    public static String labelWithDetail(String main, String optional) {
        // For example, ("Name", "x") gives "Name [x]"; a blank optional gives "" rather than main
        // alone.
        if (!optional.trim().isEmpty()) {
            return main + " [" + optional + "]";
        }

        return "";
    }

    public static String getSetting(String key) {
        String value = "";
        // Newest row by id wins if a key occurs more than once; any SQL error yields an empty
        // string.
        String sql = "select config_value from system_config where config_key=? order by id desc";

        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setString(1, key);

            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    value = nullToEmpty(rs.getString("config_value"));
                }
            } catch (SQLException e) {
            }
        } catch (SQLException e) {
        }

        return value;
    }

    public static String loadConfigValueOrDefault(String key, String fallback) {
        String value = getSetting(key).trim();
        if (value.isEmpty()) {
            value = fallback;
        }
        return value;
    }

    public static String loadConfigText(String key, String fallback) {
        return String.valueOf(parseInt(loadConfigValueOrDefault(key, fallback)));
    }

    private static int deleteConfigValue(String key) {
        int result = 0;
        String sql = "delete from system_config where config_key=?";

        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setString(1, key);
            result = stmt.executeUpdate();
        } catch (SQLException e) {
        }

        return result;
    }

    public static int saveConfigValue(String key, String value) {
        int result = 0;
        // Deleting first keeps at most one row per key. Returns the insert count, 1 on success and
        // 0 on failure.
        deleteConfigValue(key);

        String sql = "insert into system_config(config_key, config_value)"
                + " values(?, ?)";

        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setString(1, key);
            stmt.setString(2, value);
            result = stmt.executeUpdate();
        } catch (SQLException e) {
        }

        return result;
    }
}
