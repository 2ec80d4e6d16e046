package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Static helpers around one shared JDBC connection, Swing message and confirm dialogs, and filling
 * combo boxes and tables from the database. All state is static, so every caller shares the same
 * connection and fields.
 */
public class JournalDao {

    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    private static int[] minuteOffsets = {0, 15, 30, 45};
    public final static LinkedHashMap cache = new LinkedHashMap();
    private static String[] tableNames;
    private static String[] cachedKeys;
    private static String[] cachedNames;
    private static String[] appointmentFields;
    private static String[] appointmentNames;
    private static String[] editionNames;
    private static String currentLanguage;
    public final static String[] labels;
    public final static String[] categoryNames;
    public final static Vector rows;
    public final static LinkedHashMap accountNames;
    public final static LinkedHashMap categoryNames2;

    public final static Color highlightColor;
    public final static Color alertColor;
    private static Connection connection;
    private static String appName;
    
    private static String databaseName;
    
    private static String dbDriver;        
    public final static Vector sharedList;
    public final static LinkedHashMap sharedMap;

    public static String getSystemInfoText() {

        // Null fields are concatenated as the text "null", so this reads correctly only after
        // dbDriver, databaseName, appName and currentLanguage have been set.
        return dbDriver
                + "\n\nConnected to database\n" + databaseName
                + "\nUser: " + appName
                + "\n\n" + getRegistrationMessage()
                + "\n\n\n\nTable of contents"
                + "\n------------------------------"
                + "\nCommand-line arguments"
                + "\nScripting"
                + "\nHTTP API"
                + "\nSystem configuration"
                + "\nPrivileges"
                + "\nFree/open source software"
                + "\n\n\n\nCommand-line arguments"
                + "\nAccepted command-line arguments: "
                + "\n- info: shows information"
                + "\n- api: starts API server"
                + "\n  api <database_url> [port]"
                + "\n- local: starts database server, accepting only local connections"
                + "\n  local [tcp:port] [web:port] [pg:port]"
                + "\n- server: starts database server"
                + "\n  server [tcp:port] [web:port] [pg:port]"
                + "\n- create: creates and initializes database"
                + "\n  create <path>"
                + "\nNote: "
                + "\n- default API port: 8080"
                + "\n- api: <database_url>, one of the following:"
                + "\n       path"
                + "\n       tcp://host/path"
                + "\n       tcp://host:port/path"
                + "\n- tcp: TCP server, web: web server (encrypted), pg: PostgreSQL server"
                + "\n- without tcp, web, or pg specified, all of them will be started"
                + "\n- tcp, web, or pg requires port number"
                + "\n- tcp, web, or pg may be specified in arbitrary order"
                + "\n- path may be specified in relative or absolute path"
                + "\n- path is specified without file name extension"
                + "\n- default user name or password: admin"
                + "\n- login screen will be shown when no accepted arguments are found"
                + "\nExample: "
                + "\njava -jar System.jar info"
                + "\njava -jar System.jar api data"
                + "\njava -jar System.jar api tcp://localhost/~/data 8080"
                + "\njava -jar System.jar create data"
                + "\njava -jar System.jar local"
                + "\njava -jar System.jar server"
                + "\njava -jar System.jar server tcp:9092"
                + "\njava -jar System.jar server tcp:9092 web:8082 pg:5435"
                + "\n\n\n" + currentLanguage
                + "\n\nHTTP API"
                + "\nDescription: "
                + "\n- Method: POST"
                + "\n- Output: JSON"
                + "\n- Content-Type: application/x-www-form-urlencoded"
                + "\n- Default client error: 400 (bad request)"
                + "\n- Default response: {\"id\":0,\"message\":\"\",\"status\":400}"
                + "\n- Successful: 200 (ok)"
                + "\n/login: login test"
                + "\n required: username password privilege"
                + "\n error: 403 (login, privilege)"
                + "\n success: login: <non-empty string>"
                + "\n/contact/create: create new contact"
                + "\n required: username password privilege contact_name"
                + "\n error: 403 (login, privilege)"
                + "\n success: contact: <non-empty string>"
                + "\n/appointment/list: get appointment list"
                + "\n required: username password privilege date"
                + "\n error: 403 (login, privilege)"
                + "\n success: list: <list>"
                + "\n/appointment/template: get user template"
                + "\n required: username password privilege"
                + "\n error: 403 (login, privilege)"
                + "\n success: template: <string>"
                + "\n/medical/record/get: get medical record"
                + "\n required: username password privilege contact_id"
                + "\n error: 412 (contact), 403 (login, privilege)"
                + "\n success: record: <HTML string>"
                + "\n/medical/checkup/get: get medical check-up data"
                + "\n required: username password privilege contact_id"
                + "\n error: 412 (contact), 403 (login, privilege)"
                + "\n success: record: <HTML string>"
                + "\n/medical/record/add: add medical record"
                + "\n required: username password privilege contact_id appointment_id record"
                + "\n error: 412 (contact, appointment, mismatch), 403 (login, privilege)"
                + "\n success: add: <int: 1>"
                + "\n\n\n" + SettingsRegistry.buildSummary("System configuration"
                        + "\nSystem configuration parameters:")
                + "\n\n" + PrivilegeRegistry.render("Privileges"
                        + "\nUser privileges:")
                + "\n\nFree/open source software"
                + "\nThis application uses the following free/open source software: "
                + "\n- Apache Commons Codec (Apache License 2.0)"
                + "\n  http://commons.apache.org/codec/"
                + "\n- BeanShell (LGPL 2.1)"
                + "\n  http://www.beanshell.org"
                + "\n- H2 Database (MPL 2.0 or EPL 1.0)"
                + "\n  http://www.h2database.com"
                + "\n- Jasypt Java Simplified Encryption (Apache License 2.0)"
                + "\n  http://www.jasypt.org"
                + "\n- Jetty (Apache License 2.0 or EPL 1.0)"
                + "\n  http://www.eclipse.org/jetty/"
                + "\n- json-simple (Apache License 2.0)"
                + "\n  http://code.google.com/p/json-simple/"
                + "\n- SwingX (LGPL 2.1+)"
                + "\n";
    }

    public static String getHelpText() {

        // This is the same text as getSystemInfoText without the connection and registration
        // lines, so a change to the shared sections must be made in both methods. The value of
        // currentLanguage sits between the command-line section and the HTTP API section.
        return dbDriver
                + "\n\n\n\nTable of contents"
                + "\n------------------------------"
                + "\nCommand-line arguments"
                + "\nScripting"
                + "\nHTTP API"
                + "\nSystem configuration"
                + "\nPrivileges"
                + "\nFree/open source software"
                + "\n\n\n\nCommand-line arguments"
                + "\nAccepted command-line arguments: "
                + "\n- info: shows information"
                + "\n- api: starts API server"
                + "\n  api <database_url> [port]"
                + "\n- local: starts database server, accepting only local connections"
                + "\n  local [tcp:port] [web:port] [pg:port]"
                + "\n- server: starts database server"
                + "\n  server [tcp:port] [web:port] [pg:port]"
                + "\n- create: creates and initializes database"
                + "\n  create <path>"
                + "\nNote: "
                + "\n- default API port: 8080"
                + "\n- api: <database_url>, one of the following:"
                + "\n       path"
                + "\n       tcp://host/path"
                + "\n       tcp://host:port/path"
                + "\n- tcp: TCP server, web: web server (encrypted), pg: PostgreSQL server"
                + "\n- without tcp, web, or pg specified, all of them will be started"
                + "\n- tcp, web, or pg requires port number"
                + "\n- tcp, web, or pg may be specified in arbitrary order"
                + "\n- path may be specified in relative or absolute path"
                + "\n- path is specified without file name extension"
                + "\n- default user name or password: admin"
                + "\n- login screen will be shown when no accepted arguments are found"
                + "\nExample: "
                + "\njava -jar System.jar info"
                + "\njava -jar System.jar api data"
                + "\njava -jar System.jar api tcp://localhost/~/data 8080"
                + "\njava -jar System.jar create data"
                + "\njava -jar System.jar local"
                + "\njava -jar System.jar server"
                + "\njava -jar System.jar server tcp:9092"
                + "\njava -jar System.jar server tcp:9092 web:8082 pg:5435"
                + "\n\n\n" + currentLanguage
                + "\n\nHTTP API"
                + "\nDescription: "
                + "\n- Method: POST"
                + "\n- Output: JSON"
                + "\n- Content-Type: application/x-www-form-urlencoded"
                + "\n- Default client error: 400 (bad request)"
                + "\n- Default response: {\"id\":0,\"message\":\"\",\"status\":400}"
                + "\n- Successful: 200 (ok)"
                + "\n/login: login test"
                + "\n required: username password privilege"
                + "\n error: 403 (login, privilege)"
                + "\n success: login: <non-empty string>"
                + "\n/contact/create: create new contact"
                + "\n required: username password privilege contact_name"
                + "\n error: 403 (login, privilege)"
                + "\n success: contact: <non-empty string>"
                + "\n/appointment/list: get appointment list"
                + "\n required: username password privilege date"
                + "\n error: 403 (login, privilege)"
                + "\n success: list: <list>"
                + "\n/appointment/template: get user template"
                + "\n required: username password privilege"
                + "\n error: 403 (login, privilege)"
                + "\n success: template: <string>"
                + "\n/medical/record/get: get medical record"
                + "\n required: username password privilege contact_id"
                + "\n error: 412 (contact), 403 (login, privilege)"
                + "\n success: record: <HTML string>"
                + "\n/medical/checkup/get: get medical check-up data"
                + "\n required: username password privilege contact_id"
                + "\n error: 412 (contact), 403 (login, privilege)"
                + "\n success: record: <HTML string>"
                + "\n/medical/record/add: add medical record"
                + "\n required: username password privilege contact_id appointment_id record"
                + "\n error: 412 (contact, appointment, mismatch), 403 (login, privilege)"
                + "\n success: add: <int: 1>"
                + "\n\n\n" + SettingsRegistry.buildSummary("System configuration"
                        + "\nSystem configuration parameters:")
                + "\n\n" + PrivilegeRegistry.render("Privileges"
                        + "\nUser privileges:")
                + "\n\nFree/open source software"
                + "\nThis application uses the following free/open source software: "
                + "\n- Apache Commons Codec (Apache License 2.0)"
                + "\n  http://commons.apache.org/codec/"
                + "\n- BeanShell (LGPL 2.1)"
                + "\n  http://www.beanshell.org"
                + "\n- H2 Database (MPL 2.0 or EPL 1.0)"
                + "\n  http://www.h2database.com"
                + "\n- Jasypt Java Simplified Encryption (Apache License 2.0)"
                + "\n  http://www.jasypt.org"
                + "\n- Jetty (Apache License 2.0 or EPL 1.0)"
                + "\n  http://www.eclipse.org/jetty/"
                + "\n- json-simple (Apache License 2.0)"
                + "\n  http://code.google.com/p/json-simple/"
                + "\n- SwingX (LGPL 2.1+)"
                + "\n";
    }

    public static Connection getConnection() {

        return connection;
    }

    public static boolean setAutoCommit(boolean flag) {

        try {
            // On failure this shows the SQL error and ends the process with status 1. System.exit
            // does not return normally, so callers never actually receive false.
            connection.setAutoCommit(flag);
            return true;
        } catch (SQLException ex) {
            showError(null, getSqlErrorMessage(ex));
            System.exit(1);
        }
        return false;
    }

    public static boolean commitTransaction() {

        boolean success = false;

        try {
            // A failed commit is swallowed and reported only through the false result.
            connection.commit();
            success = true;
        } catch (SQLException ex) {
        }
        // Auto-commit is restored whether or not the commit succeeded, which ends the manual
        // transaction either way.
        setAutoCommit(true);
        return success;
    }

    public static boolean rollbackTransaction() {

        boolean success = false;

        try {
            // The rollback has to run before auto-commit is switched back on. Under JDBC,
            // re-enabling auto-commit in the middle of a transaction commits the pending changes.
            connection.rollback();
            success = true;
        } catch (SQLException ex) {
        }
        setAutoCommit(true);
        return success;
    }

    public static Statement createStatement() {

        try {
            // Returns null when the statement cannot be created, so callers get no SQLException
            // from this step.
            return connection.createStatement();
        } catch (SQLException ex) {
            return null;
        }
    }

    public static PreparedStatement prepareStatement(String sql) {

        try {
            return connection.prepareStatement(sql);
        } catch (SQLException ex) {
            return null;
        }
    }

    public static PreparedStatement prepareStatementWithKeys(String sql) {

        try {
            // Generated keys are requested so callers can read new row ids through
            // getGeneratedKeys.
            return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        } catch (SQLException ex) {
            return null;
        }
    }

    public static String getExceptionMessage(Exception ex) {

        String message = "";
        String text;

        // A null or empty exception message gives an empty result, not a generic text.
        if (!(text = nullToEmpty(ex.getMessage())).isEmpty()) {
            // Messages starting with system.txt get a hint about the configuration file or
            // filesystem permissions.
            if (text.startsWith("system.txt")) {
                message = "Exception occured (related with configuration "
                        + "file / filesystem permission)";
            } else {
                message = "Exception occured";
            }
        }
        return message;
    }

    public static String getSqlErrorMessage(SQLException ex) {

        String message = "";

        // Error codes of the H2 database are mapped to readable texts. Any code without a case
        // falls through to the numeric form below.
        switch (ex.getErrorCode()) {
            case 28000:
                message = "Unknown user or incorrect password";

                break;
            case 50000:
                message = "Unknown error";

                break;
            case 90011:
                message = "Implicit relative path is not allowed";

                break;
            case 90013:
                message = "Cannot find the specified database";

                break;
            case 90020:
                message = "Database already open";

                break;
            case 90033:
                message = "User already exists";

                break;
            case 90040:
                message = "Administrator rights required";

                break;
            case 90061:
                message = "Unable to open port";

                break;
            case 90067:
                message = "Unable to connect to the database";

                break;
            case 90096:
                message = "Not enough rights to perform database operation";

                break;
            case 90113:
                message = "Unsupported database settings";

                break;
        }
        if (message.isEmpty()) {
            // For example, an unmapped code 42000 yields "Database error\nCode:  42000".
            return "Database error"
                    + "\nCode:  "
                    + ex.getErrorCode();
        } else {
            return "Database error"
                    + "\n"
                    + message;
        }
    }

    public static void showWarning(Component component, String text) {

        JOptionPane.showMessageDialog(component,
                text, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    public static void showInformation(Component component, String text) {

        JOptionPane.showMessageDialog(component,
                text, "Information", JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(Component component, String text) {

        JOptionPane.showMessageDialog(component,
                text, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void showFillFieldsError(Component component) {

        JOptionPane.showMessageDialog(component,
                "Please fill in all required fields", "Error",
                JOptionPane.ERROR_MESSAGE);
    }

    public static int confirmAction(Component component, String text) {

        // Returns JOptionPane.YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is
        // dismissed.
        return JOptionPane.showConfirmDialog(component,
                text, "Please Confirm", JOptionPane.YES_NO_OPTION);
    }

    public static int confirmQuit(Component component) {

        return confirmAction(component,
                "Are you sure you want to quit this application?");
    }

    public static int confirmCloseModule(Component component) {

        return confirmAction(component,
                "Are you sure you want to close this module?");
    }

    public static int confirmCloseDialog(Component component) {

        return confirmAction(component,
                "Are you sure you want to close this dialog?");
    }

    public static int confirmContinue(Component component) {

        return confirmAction(component,
                "Are you sure you want to continue this action?");
    }

    public static int confirmDeleteSelected(Component component) {

        return confirmAction(component,
                "Are you sure you want to delete the selected item?");
    }

    public static int confirmDeleteItem(Component component) {

        return confirmAction(component,
                "Are you sure you want to delete this item?");
    }

    public static String askInput(Component component, Object object) {

        String value;

        // Cancel and closing the dialog both yield "", so callers cannot tell them apart from an
        // empty entry.
        if ((value = JOptionPane.showInputDialog(component,
                object, "Please Input", JOptionPane.PLAIN_MESSAGE)) == null) {
            value = "";
        }
        return value;
    }

    public static ValidationResult askTextWithField(Component component, String text) {

        JTextField textField = new JTextField();
        int option = JOptionPane.showConfirmDialog(component,
                textField, text, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // The text is read and trimmed even when the user cancels, so callers must check the
        // option before using the text.
        String trimmed = nullToEmpty(textField.getText()).trim();

        return new ValidationResult(option, trimmed);
    }

    public static void updateRowCountLabel(JTable table, JLabel label) {

        // This counts the model's rows, including rows a sorter or filter hides from the view.
        label.setText("Data: " + table.getModel().getRowCount());
    }

    public static void updateTotalsLabel(JLabel label, BigDecimal amount, BigDecimal discount) {

        // The label shows amount, discount and their difference, each through formatMoney. For
        // example, amount 100 and discount 15 show 100, 15 and 85.
        label.setText(formatMoney(amount, true) + " / "
                + formatMoney(discount, true) + " / "
                + formatMoney(amount.subtract(discount), true));
    }

    public static void updateAmountLabel(JLabel label, BigDecimal amount) {

        label.setText(formatMoney(amount, true));
    }

    public static void fillComboDistinct(JComboBox comboBox, String tableName, String columnName) {

        comboBox.removeAllItems();
        // Table and column names cannot be bound as parameters, so they are spliced into the SQL
        // after spacesToUnderscores.
        String sql = "select distinct " + spacesToUnderscores(columnName)
                + " from " + spacesToUnderscores(tableName)
                + " order by " + spacesToUnderscores(columnName);

        try (Statement stmt = createStatement()) {
            try (ResultSet rs = stmt.executeQuery(sql)) {
                String text;
                String trimmed;

                while (rs.next()) {
                    // SQL distinct compares raw values. This second check after trimming merges
                    // values that differ only by surrounding whitespace, and skips null and blank
                    // values.
                    if ((text = rs.getString(1)) != null
                            && !(trimmed = text.trim()).isEmpty()
                            && !comboContains(comboBox, trimmed)) {
                        comboBox.addItem(trimmed);
                    }
                }
            }
        } catch (SQLException ex) {
        }
        // No item is preselected, including when the query failed part way and left only some
        // items.
        comboBox.setSelectedIndex(-1);
    }

    public static void fillTableDistinct(JTable table, String tableName,
            String columnName, Object defaultValue) {

        String sql;
        Vector row;
        List distinctValues = new ArrayList();

        // The model is cleared first and must be a DefaultTableModel. Each row holds two cells:
        // the trimmed value and defaultValue.
        clearTable(table);
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        sql = "select distinct " + spacesToUnderscores(columnName)
                + " from " + spacesToUnderscores(tableName)
                + " order by " + spacesToUnderscores(columnName);

        try (Statement stmt = createStatement()) {
            try (ResultSet rs = stmt.executeQuery(sql)) {
                String text;
                String trimmed;

                while (rs.next()) {
                    if ((text = rs.getString(1)) != null
                            && !(trimmed = text.trim()).isEmpty()
                            && !distinctValues.contains(trimmed)) {
                        distinctValues.add(trimmed);
                        (row = new Vector()).add(trimmed);
                        row.add(defaultValue);
                        tableModel.addRow(row);
                    }
                }
            }
        } catch (SQLException ex) {
        }
    }

    public static void fillTableFromMap(JTable table, Map map, List skippedKeys) {

        Vector row;

        clearTable(table);
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        Set keySet = map.keySet();
        Object[] keys = keySet.toArray();

        for (int i = 0, length = keys.length; i < length; i++) {
            String key = (String) keys[i];
            // Every map value must be a non-null Boolean and every key a String, otherwise the
            // cast or unboxing throws. Rows follow the map's key iteration order.
            boolean value = (Boolean) map.get(key);

            row = new Vector();
            // Keys listed in skippedKeys get no row.
            if (!skippedKeys.contains(key)) {
                row.add(key);
                row.add(value);
                tableModel.addRow(row);
            }
        }
    }

    public static void fillComboByLong(JComboBox comboBox, String tableName,
            String columnName, String whereColumnName,
            long value, long filterValue, String emptyText) {

        String sql;
        long comboValue;

        comboBox.removeAllItems();
        // A non-empty emptyText becomes the first entry, ahead of the numeric values.
        if (!emptyText.isEmpty()) {
            comboBox.addItem(emptyText);
        }
        sql = "select " + spacesToUnderscores(columnName)
                + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(whereColumnName) + "=?"
                + " order by " + spacesToUnderscores(columnName)
                + " desc ";
        try (PreparedStatement stmt = prepareStatement(sql)) {
            stmt.setLong(1, value);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Values are read by the unconverted columnName and listed in descending
                    // order. Any value equal to filterValue is left out.
                    if ((comboValue = rs.getLong(columnName)) != filterValue) {
                        comboBox.addItem(comboValue);
                    }
                }
            }
        } catch (SQLException ex) {
        }
        try {
            // This selects the placeholder when there is one, otherwise the largest value. On an
            // empty combo setSelectedIndex throws IllegalArgumentException, which is ignored.
            comboBox.setSelectedIndex(0);
        } catch (IllegalArgumentException ex) {
        }
    }

    public static void fillComboUsers(JComboBox comboBox, String selectedUser) {

        // Candidates are the database's own login users from information_schema.users, not an
        // application table.
        String tableName = "information_schema.users";
        String columnName = "name";

        String value = selectedUser;
        String filterValue = selectedUser;

        String sql;

        comboBox.removeAllItems();
        // The single-space entry is always added first, so a blank choice is available.
        if (!" ".isEmpty()) {
            comboBox.addItem(" ");
        }
        sql = "select " + spacesToUnderscores(columnName)
                + " from " + spacesToUnderscores(tableName)
                + " order by "
                + spacesToUnderscores(columnName);
        try (Statement stmt = createStatement()) {
            try (ResultSet rs = stmt.executeQuery(sql)) {
                while (rs.next()) {
                    comboBox.addItem(nullToEmpty(rs.getString(columnName)).trim());
                }
            }
        } catch (SQLException ex) {
        }
        try {
            // The selection is cleared before filtering, so removing items cannot leave a stale
            // selection.
            comboBox.setSelectedIndex(-1);
        } catch (IllegalArgumentException ex) {
        }
        // users already linked to a contact are removed, except the selected one
        Vector linkedUsers;
        (linkedUsers = listUpperColumn("system_contact", "system_user")).remove(value.toUpperCase());
        removeAllMatchesFrom(comboBox, linkedUsers);
        // This runs after the removal so the selected user is reselected from the reduced list.
        selectComboText(comboBox, filterValue);

    }

    private static void fillComboWithEntries(JComboBox comboBox, Vector entries, String emptyText) {

        comboBox.removeAllItems();
        if (!emptyText.isEmpty()) {
            // The placeholder carries option 0. Every element of entries must be a
            // ValidationResult, or the cast throws ClassCastException.
            comboBox.addItem(new ValidationResult(0, emptyText));
        }
        for (int i = 0; i < entries.size(); i++) {
            comboBox.addItem((ValidationResult) entries.elementAt(i));
        }
        try {
            comboBox.setSelectedIndex(0);
        } catch (IllegalArgumentException ex) {
        }
    }

    public static void fillComboWithItems(JComboBox comboBox, Vector items, String emptyText, int selectedIndex) {

        comboBox.removeAllItems();
        if (!emptyText.isEmpty()) {
            // The placeholder has id 0L, so callers can treat id 0 as no choice. Every element of
            // items must be a NamedItem.
            comboBox.addItem(new NamedItem(0L, emptyText));
        }
        for (int i = 0; i < items.size(); i++) {
            comboBox.addItem((NamedItem) items.elementAt(i));
        }
        try {
            // selectedIndex counts the placeholder when present. An out-of-range index is ignored,
            // and the combo keeps whatever selection adding the items produced.
            comboBox.setSelectedIndex(selectedIndex);
        } catch (IllegalArgumentException ex) {
        }
    }
}
