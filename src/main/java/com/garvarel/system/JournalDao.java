package com.garvarel.system;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.digest.DigestUtils;
import java.awt.Component;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.io.FileOutputStream;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import java.math.RoundingMode;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import bsh.EvalError;
import bsh.Interpreter;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JFileChooser;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import org.jdesktop.swingx.JXDatePicker;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.h2.tools.RunScript;

// Static configuration, connection setup, and helpers for parsing, formatting and reading text and settings.
public class JournalDao {
    private static String[] licenseTypes = new String[]{"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    private static int[] minuteOffsets = new int[]{0, 15, 30, 45};
    public static final LinkedHashMap<String, Locale> cache = new LinkedHashMap<>();
    private static String[] tableNames = new String[0];
    private static String[] cachedKeys = new String[]{"username", "password", "privilege"};
    private static String[] cachedNames = new String[]{"username", "password", "privilege", "contact_name"};
    private static String[] appointmentFields = new String[]{"username", "password", "privilege", "date"};
    private static String[] appointmentNames = new String[]{"username", "password", "privilege", "contact_id"};
    private static String[] editionNames = new String[]{"username", "password", "privilege", "contact_id", "appointment_id", "record"};
    // Help text for the scripting feature
    private static String currentLanguage = new StringBuilder("Scripting\nScripting: \n- Language: BeanShell\n- Arguments passed to script: \n  - database: database connection\n  - user: username\n  - admin: has administrative privileges\n  - application: application name\n  - version: application version\n  - privileges: list of user privileges (String)\n  - argument: map of additional arguments (if applicable)\n    - id: selected id\n    - ids: all ids (table)\n    - rows: all rows (table, List of List of Object)\n    - delivery_order_id\n    - incoming_shipment_id\n- Return value: (optional) result of last evaluated expression\n- Available database tables: system_data and system_user_data\n- Special variable: output (case-sensitive, non-null, if assigned) will be\n  displayed in a print preview dialog (for script category other than print, \n  sales_1, sales_2, purchase_1, and purchase_2)\n- Category: \n  - default: default script\n  - print: return value will be displayed in a print preview dialog\n  - sales_1: sales order (1)\n  - sales_2: sales order (2)\n  - purchase_1: purchase order (1)\n  - purchase_2: purchase order (2)\n  - contact: contact\n  - product: product\n  - account: account\n  - asset: asset\n  - purchase: purchase order\n  - sales: sales order\n  - expense: expense\n  - payment: payment (third party)\n  - appointment: appointment/medical record\n  - medical_check_up: medical check-up\n  - notification: notification (appointment)\n- Additional commands: \n  - systemDate: date/time\n    systemDate(java.sql.Date date, int amount, int type)\n    systemDate(java.sql.Timestamp date, int amount, int type)\n    systemDate(java.util.Date date, int amount, int type)\n    - amount: add (positive) or subtract (negative)\n    - type: 1: second (java.util.Date)\n    - type: 2: second (java.sql.Timestamp)\n    - type: 3: minute (java.util.Date)\n    - type: 4: minute (java.sql.Timestamp)\n    - type: 5: hour of day (java.util.Date)\n    - type: 6: hour of day (java.sql.Timestamp)\n    - type: 7: day of year (java.util.Date)\n    - type: 8: day of year (java.sql.Timestamp)\n    - type: 9: month (java.util.Date)\n    - type:10: month (java.sql.Timestamp)\n    - type:11: year (java.util.Date)\n    - type:12: year (java.sql.Timestamp)\n  - systemDialog: dialogs\n    systemDialog(message)\n    systemDialog(message, title)\n    systemDialog(message, title, type)\n    systemDialog(message, title, type, data)\n    - type: 1: confirmation\n    - type: 2: input dialog\n    - type: 3: date picker\n    - type: 4: combo box (user)\n    - type: 5: color chooser\n    - type: 6: color chooser (color code)\n    - type: 7: formatted text (number)\n    - type: 8: spinner (number, use data to specify value, min, max, step)\n    - type: 9: spinner (percent)\n    - type:10: password\n    - type:11: check box\n    - type:12: check boxes (comma-separated (message), returns a list)\n    - type:13: check boxes (comma-separated (message), returns a list (selected))\n    - type:14: radio buttons (comma-separated (message), returns selected index)\n    - type:15: file chooser (save)\n    - type:16: file chooser (open)\n    - type:17: combo box (use data to specify items)\n    - type:18: combo box and formatted text (number, use data to specify items)\n    - type:19: combo box and text (use data to specify items)\n    - type:20: combo box and formatted text (number, use data to specify items, yes/no/cancel)\n    - type:21: combo box and text (use data to specify items, yes/no/cancel)\n    - data: list of object\n    systemDialog(message, title, data, row, column, separator, index)\n    - data: list of rows\n    - row: starting row\n    - column: column\n    - separator: separator string\n    - index: array index (split)\n    systemDialog(message, title, fields, data, additional)\n    - fields: list of table columns\n    - data: list of table rows\n    - additional: additional empty rows\n  - systemFormat: formatting functions\n    systemFormat(int number)\n    systemFormat(long number)\n    systemFormat(float number)\n    systemFormat(double number)\n    systemFormat(BigDecimal number)\n    systemFormat(Date date)\n    systemFormat(java.util.Date date)\n    systemFormat(Timestamp timestamp)\n  - systemGet: system functions\n    systemGet(type)\n    systemGet(type, id)\n    systemGet(type, id, info)\n    - type: 1: current date (java.sql.Date)\n    - type: 2: current date time (java.sql.Timestamp)\n    - type: 3: system configuration (requires id (unused), info (configuration key))\n    - type: 4: contact information (requires id, info (comma-separated fields or empty string))\n    - type: 5: contact label (requires id)\n    - type: 6: product information (requires id, info (comma-separated fields or empty string))\n    - type: 7: product label (requires id)\n    - type: 8: product list price (requires id)\n    - type: 9: product cost price (requires id)\n    - type:10: product stock quantity (requires id)\n    - type:11: product type (requires id, returns 1: stockable, 2: service, 3: kit, -1: error)\n    - type:12: product kit detail (requires id, returns a list of list of Long (product id), Integer (quantity))\n    - type:13: product kit availability (requires id and info (int, quantity), returns true, false, or null)\n  - systemJournal: journal\n    systemJournal(Map debit, Map credit, int type, String note, long reference, long extra, long extraReference, int done)\n    systemJournal(Map debit, Map credit, String note, long reference)\n    - debit: map of account id and amount <Long, BigDecimal> (debit)\n    - credit: map of account id and amount <Long, BigDecimal> (credit)\n    note: returns a list of journal id or a negative integer (error)\n  - systemNumberToWords: number to words ")
            .append(Arrays.toString(NumberToWords.getLanguages()))
            .append("\n    systemNumberToWords(language, BigDecimal number, ignore)\n  - systemParse: parsing functions\n    systemParse(type, value)\n    - type: 1: integer\n    - type: 2: float\n    - type: 3: decimal (default)\n    - type: 4: decimal\n    - type: 5: date\n    - type: 6: timestamp\n  - systemQuery: database query functions\n    systemQuery(query)\n    systemQuery(query, width, height)\n  - systemRandom: random number generation functions\n    systemRandom(int type, String extra)\n    - type: 1: boolean\n    - type: 2: double\n    - type: 3: integer\n    - type: 4: long\n    systemRandom(double bound)\n    systemRandom(double origin, double bound)\n    systemRandom(int bound)\n    systemRandom(int origin, int bound)\n    systemRandom(long bound)\n    systemRandom(long origin, long bound)\n  - systemType: data type conversion\n    systemType(java.util.Date date, type)\n    - type: 1: java.sql.Date\n    - type: 2: java.sql.Timestamp\n    systemType(java.sql.Date date, type)\n    - type: 1: java.util.Date\n    systemType(java.sql.Timestamp timestamp, type)\n    - type: 1: java.util.Date\n    - type: 2: java.sql.Date\n")
            .toString();
    public static final String[] labels = {"tcp", "web", "pg"};
    public static final String[] categoryNames = {"system_contact_file", "system_contact_extra", "account_voucher", "account_voucher_payment", "appointment", "appointment_2", "sale_order", "purchase_order", "human_resource_data", "medical_record"};
    public static final Vector<ValidationResult> accountTypes = new Vector<>();
    private static final LinkedHashMap<Integer, String> configCache = new LinkedHashMap<>();
    private static final LinkedHashMap<Integer, Integer> accountSigns = new LinkedHashMap<>();
    private static String[] ACCOUNT_IDS2 = new String[]{"CASH", "SALE", "COGS", "INVENTORY", "COST", "DISCOUNT", "RECEIVABLE", "RETURN", "TAX"};
    private static String[] purchaseAccountIds = new String[]{"CASH", "INVENTORY", "COST", "PAYABLE", "RETURN", "TAX"};
    private static String[] adjustmentAccountIds = new String[]{"INVENTORY", "COST"};
    public static final LinkedHashMap<Integer, String> journalTypes = new LinkedHashMap<>();
    public static final LinkedHashMap<Integer, String> stockMoveTypes = new LinkedHashMap<>();
    public static final Color highlightColor = Color.GREEN;
    public static final Color alertColor = Color.BLUE;
    private static Connection connection = null;
    private static String databaseName = null;
    private static String appName = null;
    private static String dbName = null;
    private static String dbPassword = null;
    private static String driverName = null;
    private static String currentSchema = null;
    public static final Vector<ValidationResult> productTypes = new Vector<>();
    private static LinkedHashMap<String, String> orderStates = new LinkedHashMap<>();
    private static LinkedHashMap<String, Float> fontScales = new LinkedHashMap<>();
    public static final LinkedHashMap<String, String> exportExtensions = new LinkedHashMap<>();
    public static final LinkedHashMap<String, Boolean> lookup = new LinkedHashMap<>();
    public static final List<String> allPrivileges = new ArrayList<>();
    public static final List<String> columnNames = new ArrayList<>();
    public static List<String> createdDatabases = new ArrayList<>();
    private static String jdbcUrl = "";

    static {
        String[] roles = {"admin", "user"};
        int[] saleAccountSides = {2, 1, 2, 2, 2, 1, 2, 1, 2};
        int[] purchaseAccountSides = {2, 2, 2, 1, 1, 2};
        int[] adjustmentAccountSides = {2, 2};
        // Language name to locale, kept in insertion order.
        cache.put("English", Locale.ENGLISH);
        productTypes.add(new ValidationResult(1, "Stockable"));
        productTypes.add(new ValidationResult(2, "Service"));
        productTypes.add(new ValidationResult(3, "Kit"));
        // The empty key stands for an order with no state yet.
        orderStates.put("", "");
        orderStates.put("confirm", "Confirmed");
        orderStates.put("paid", "Paid");
        accountTypes.add(new ValidationResult(1, "Asset"));
        accountTypes.add(new ValidationResult(2, "Liability"));
        accountTypes.add(new ValidationResult(3, "Equity"));
        accountTypes.add(new ValidationResult(4, "Income"));
        accountTypes.add(new ValidationResult(5, "Expense"));
        // Maps each account type number in accountTypes to its normal balance side: asset and
        // expense are debit, the others are credit.
        configCache.put(1, "Debit");
        configCache.put(2, "Credit");
        configCache.put(3, "Credit");
        configCache.put(4, "Credit");
        configCache.put(5, "Debit");
        // Uses the same keys as the balance sides above: 2 for the debit-normal types (1 and 5), 1
        // for the credit-normal types.
        accountSigns.put(1, 2);
        accountSigns.put(2, 1);
        accountSigns.put(3, 1);
        accountSigns.put(4, 1);
        accountSigns.put(5, 2);
        // Codes 1 to 5 reuse the account type numbers. Insertion order is kept, so this is the
        // order in which the entries are listed.
        journalTypes.put(1, "Asset");
        journalTypes.put(2, "Liability");
        journalTypes.put(3, "Equity");
        journalTypes.put(4, "Income");
        journalTypes.put(5, "Expense");
        // Void entries extend their base code, for example 101 to 1019 and 1011 to 10111.
        journalTypes.put(101, "Purchase");
        journalTypes.put(1019, "Purchase (Void)");
        journalTypes.put(1011, "Purchase (Delivery)");
        journalTypes.put(10111, "Purchase (Delivery Void)");
        journalTypes.put(1012, "Purchase (Payment)");
        journalTypes.put(10121, "Purchase (Payment Void)");
        journalTypes.put(102, "Sale");
        journalTypes.put(1029, "Sale (Void)");
        journalTypes.put(1021, "Sale (Delivery)");
        journalTypes.put(10211, "Sale (Delivery Void)");
        journalTypes.put(1022, "Sale (Payment)");
        journalTypes.put(10221, "Sale (Payment Void)");
        journalTypes.put(1023, "Sale (Payment (Third Party))");
        journalTypes.put(99, "Manual");
        journalTypes.put(100000, "Script");
        journalTypes.put(90, "Stock Adjustment");
        stockMoveTypes.put(1, "Delivery Order");
        stockMoveTypes.put(2, "Incoming Shipment");
        stockMoveTypes.put(3, "Internal");
        stockMoveTypes.put(4, "Stock Adjustment");
        stockMoveTypes.put(5, "Product Kit");
        stockMoveTypes.put(6, "Void (Sales)");
        stockMoveTypes.put(7, "Void (Purchase)");
        fontScales.put("Small", 1.0F);
        fontScales.put("Default", 1.1F);
        fontScales.put("Large", 1.2F);
        fontScales.put("Extra Large", 1.3F);
        exportExtensions.put("Tab-separated values", ".txt");
        lookup.put("Show original price", true);
        lookup.put("Related order", true);
        lookup.put("Details", true);
        lookup.put("Show cost price", true);
        // These names match the script categories listed in the scripting help text.
        allPrivileges.add("default");
        allPrivileges.add("print");
        allPrivileges.add("sales_1");
        allPrivileges.add("sales_2");
        allPrivileges.add("purchase_1");
        allPrivileges.add("purchase_2");
        allPrivileges.add("contact");
        allPrivileges.add("product");
        allPrivileges.add("account");
        allPrivileges.add("asset");
        allPrivileges.add("purchase");
        allPrivileges.add("sales");
        allPrivileges.add("expense");
        allPrivileges.add("payment");
        allPrivileges.add("appointment");
        allPrivileges.add("medical_check_up");
        allPrivileges.add("notification");
        columnNames.add("BeanShell");
    }

    /**
     * Only records the values; no connection is opened here.
     */
    public static void setCredentials(String driver, String database) {
        driverName = driver;
        currentSchema = database;
    }

    /**
     * This is the process working directory, resolved to an absolute path when called.
     */
    public static String getCurrentDirectory() {
        String path = Paths.get("").toAbsolutePath().toString();
        return nullToEmpty(path);
    }

    // Requests the given address and returns its first non-empty line, trimmed (empty on failure).
    private static String readFirstLine(String address, boolean isHttps) {
        String result;
        StringBuilder firstLine = new StringBuilder();
        try {
            URL url = new URL(address);
            HttpURLConnection connection;
            if (isHttps) {
                // The cast needs the connection for an https address to be an HttpsURLConnection.
                // A mismatch throws and ends in the empty result.
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod("GET");
            InputStream stream = connection.getInputStream();
            // The response is decoded with the platform default charset.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                String line;
                // Stops after the first non-blank line. For example, "\n\n  abc  \nxyz" gives
                // "abc".
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    firstLine.append(line);
                    break;
                }
            }
        } catch (Exception e) {
        }
        result = firstLine.toString();
        result = nullToEmpty(result);
        return result.trim();
    }

    public static String fetchFirstLine(String value) {
        String url = nullToEmpty(value);
        url = url.trim();
        // The scheme is judged from the trimmed, lowercased text, but the untrimmed value is the
        // one requested.
        boolean isHttps = url.toLowerCase().startsWith("https");
        return readFirstLine(value, isHttps);
    }

    public static BigDecimal parseDecimal(String value) {
        BigDecimal result = BigDecimal.ZERO;
        value = nullToEmpty(value);
        if (value.isEmpty()) {
            return result;
        }
        // Only the first whitespace-separated token is read, so trailing units or text are
        // dropped. For example, "1,234.50 USD" gives 1234.50. Leading whitespace makes the first
        // token empty, which parses to zero.
        String[] containers = value.split("\\s+");
        if (containers.length > 0) {
            result = parseDecimalEn(containers[0]);
        }
        return result;
    }

    /**
     * Returns the whitespace-separated token at the given position, or empty when there are fewer
     * tokens. For example, ("5 kg", 1) gives "kg".
     */
    public static String tokenAt(String value, int index) {
        String result = "";
        value = nullToEmpty(value);
        if (value.isEmpty()) {
            return result;
        }
        String[] containers = value.split("\\s+");
        if (containers.length > index) {
            result = containers[index];
        }
        return nullToEmpty(result);
    }

    /**
     * Uses form encoding, so a space becomes "+". The catch falls back to the platform default
     * charset.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(nullToEmpty(value), "UTF-8");
        } catch (Exception e) {
            return URLEncoder.encode(nullToEmpty(value));
        }
    }

    public static String colorToHex(Color color) {
        // `%2s` pads single-digit hex with a space, which the replace below turns into a leading
        // zero. For example, Color(255, 5, 0) gives "#ff 5 0", which becomes "#ff0500".
        String hex = String.format("#%2s%2s%2s", Integer.toHexString(color.getRed()),
                Integer.toHexString(color.getGreen()), Integer.toHexString(color.getBlue()));
        return hex.replace(" ", "0");
    }

    /**
     * Color.decode accepts forms such as "#00FF00" or "0x00FF00". Null or unparseable input
     * returns the given default.
     */
    public static Color decodeColor(String value, Color defaultValue) {
        Color color = defaultValue;
        try {
            color = Color.decode(value);
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Unreadable codes fall back to black.
     */
    public static Color getColorSetting(String colorCode) {
        Color defaultColor = Color.BLACK;
        return decodeColor(colorCode, defaultColor);
    }

    /**
     * Returns a lowercase 32-character hex digest, or empty when the file cannot be read.
     */
    public static String md5OfFile(File file) {
        String md5 = "";
        try {
            FileInputStream stream = new FileInputStream(file);
            md5 = DigestUtils.md5Hex(stream);
            stream.close();
        } catch (Exception e) {
        }
        return nullToEmpty(md5);
    }

    /**
     * Null is hashed the same as an empty string. Strings are hashed as UTF-8 bytes.
     */
    public static String md5Hex(String value) {
        String result = "";
        try {
            result = DigestUtils.md5Hex(nullToEmpty(value));
        } catch (Exception e) {
        }
        return nullToEmpty(result);
    }

    /**
     * Null, blank and out-of-range input all give 0, so a real 0 cannot be told apart from a
     * failure.
     */
    public static long parseLong(String value) {
        long result = 0;
        try {
            result = Long.parseLong(value.trim());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same rule as parseLong: any failure gives 0.
     */
    public static int parseInt(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value.trim());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses with fixed English separators ("," for grouping, "." for decimals), independent of
     * the default locale. DecimalFormat parses the longest valid prefix, so "12abc" gives 12.
     * Unparseable or null input gives zero.
     */
    private static BigDecimal parseDecimalEn(String value) {
        BigDecimal result = BigDecimal.ZERO;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(',');
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        format.setParseBigDecimal(true);
        try {
            result = (BigDecimal) format.parse(value.trim());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same as the English parser, but the separators come from the default locale. Under a German
     * locale, "1.234,5" gives 1234.5. Failure gives zero.
     */
    public static BigDecimal parseDecimalLocale(String value) {
        BigDecimal result = BigDecimal.ZERO;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(symbols);
        format.setParseBigDecimal(true);
        try {
            result = (BigDecimal) format.parse(value.trim());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Only the JDBC escape form "yyyy-[m]m-[d]d hh:mm:ss[.f...]" is accepted. Anything else, or
     * null, gives null.
     */
    public static Timestamp parseTimestamp(String value) {
        Timestamp result = null;
        try {
            result = Timestamp.valueOf(value);
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatDate(Date date) {
        String result = "";
        if (date == null) {
            return result;
        }
        String pattern = "yyyy-MM-dd";
        // A new formatter is made on every call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        result = sdf.format(date);
        return result;
    }

    public static String formatTimestamp(Timestamp timestamp) {
        String result = "";
        if (timestamp == null) {
            return result;
        }
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        result = sdf.format(timestamp);
        return result;
    }

    /**
     * Uses the local machine clock, unlike currentTimestamp, which asks the database.
     */
    public static Date currentDate() {
        Date date = new Date(Calendar.getInstance().getTime().getTime());
        return date;
    }

    // Asks the database for its current timestamp; null when the query fails.
    public static Timestamp currentTimestamp() {
        Timestamp result = null;
        String query = "select current_timestamp()";
        // The statement and result set are closed even when the query fails.
        try (Statement statement = createStatement()) {
            try (ResultSet rs = statement.executeQuery(query)) {
                if (rs.next()) {
                    result = rs.getTimestamp(1);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Local machine time in the same pattern as formatTimestamp, not the database time.
     */
    public static String currentTimestampText() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        java.util.Date date = Calendar.getInstance().getTime();
        return sdf.format(date);
    }

    public static boolean isValidUsername(String userName) {
        // Letters first, with digits allowed only at the end. "abc12" passes, but "a1b" and "12"
        // fail. A null name throws.
        if (!userName.matches("[a-zA-Z]+[0-9]*")) {
            return false;
        }
        // Caps the accepted name at 24 characters.
        if (userName.length() <= 0 || userName.length() > 24) {
            return false;
        }
        return true;
    }

    public static boolean booleanOrFalse(Boolean value) {
        if (value != null) {
            return value;
        }
        return false;
    }

    public static String nullToEmpty(String value) {
        if (value != null) {
            return value;
        }
        return "";
    }

    public static BigDecimal nullToZero(BigDecimal value) {
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return value;
    }

    // Characters 1 to 5 of the text, or empty when it is too short.
    public static String substringChars(String text) {
        String result = "";
        text = nullToEmpty(text);
        try {
            // Indices 1 through 5 inclusive. For example, "abcdefg" gives "bcdef". Input shorter
            // than six characters, including null, gives empty.
            result = text.substring(1, 6);
        } catch (IndexOutOfBoundsException e) {
        }
        return result;
    }

    private static int[] parseIntArray(String list) {
        String[] split = list.split(",");
        int[] result = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            result[i] = parseInt(split[i]);
        }
        return result;
    }

    /**
     * A space follows every character, including the last, so "abc" gives "a b c ". A null text
     * throws.
     */
    public static String spaceOutChars(String text) {
        String spacer = " ";
        StringBuilder spaced = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            spaced.append(text.substring(i, i + 1));
            spaced.append(spacer);
        }
        return spaced.toString();
    }

    // If the input starts with the keyword, parses the second part after splitting by regex; -1 otherwise.
    public static int parseValueAfter(String input, String regex, String keyword) {
        int result = -1;
        String lowerInput = input.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        if (lowerInput.startsWith(lowerKeyword)) {
            String[] containers = lowerInput.split(regex);
            if (containers.length > 1) {
                if (1 < containers.length) {
                    result = parseInt(containers[1]);
                }
            }
        }
        return result;
    }

    /**
     * Anything outside 0 to 65535 becomes 0.
     */
    public static int validPort(int port) {
        int result = port;
        if (result < 0 || result > 65535) {
            result = 0;
        }
        return result;
    }

    public static synchronized void setDatabase(String database) {
        database = nullToEmpty(database);
        database = database.trim();
        if (database.isEmpty()) {
            return;
        }
        // IFEXISTS=TRUE makes H2 refuse to open a database that does not already exist, rather
        // than creating an empty one. A blank argument returns early and keeps the previous URL.
        String url = "jdbc:h2:" + database + ";IFEXISTS=TRUE";
        jdbcUrl = url;
    }

    /**
     * Synchronized like setDatabase, so a thread opening a connection sees the URL most recently
     * set by another thread. The URL stays empty until setDatabase receives a non-blank name.
     */
    private static synchronized String getJdbcUrl() {
        String result = jdbcUrl;
        return result;
    }

    /**
     * Returns null when the connection cannot be opened, so callers must check before use.
     */
    private static Connection openConnection(String user, String password) {
        Connection result = null;
        Properties props = new Properties();
        // Properties is a Hashtable, so a null user or password throws here instead of being
        // stored.
        props.setProperty("user", user);
        props.setProperty("password", password);
        String url = getJdbcUrl();
        try {
            result = DriverManager.getConnection(url, props);
        } catch (SQLException ex) {
        }
        return result;
    }

/*
 * Static helpers around one shared JDBC connection, Swing message and confirm dialogs, and filling
 * combo boxes and tables from the database. All state is static, so every caller shares the same
 * connection and fields.
 */

    public static String getSystemInfoText() {

        // Null fields are concatenated as the text "null", so this reads correctly only after
        // driverName, databaseName, appName and currentLanguage have been set.
        return driverName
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
        return driverName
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

/*
 * This

    /**
     * Returns the value of a column of the contact that is linked to the
     * current database session user.
     *
     * @param columnDbName the name of the column in the database.
     * @return the value from the database or empty.
     */
    private static String getContactField(final String columnDbName) {
        String newValue = "";
        final String tableDbName = "system_contact";
        // Rows are sorted by id ascending, so the oldest contact linked to the session user is
        // used. A null value, no row or any SQL error gives the empty string.
        final String sql = "select " + JournalDao.spacesToUnderscores(columnDbName) + " from " + tableDbName + " where upper(system_user)=upper(current_user) order by id asc";
        try (final Statement stmt = createStatement()) {
            try (ResultSet rs = stmt.executeQuery(sql)) {
                if (rs.next()) {
                    newValue = nullToEmpty(rs.getString(1)).trim();
                }
            } catch (final SQLException ex) {
                // ignore missing row or column
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newValue;
    }

    /**
     * Gets the value of a specific configuration key for the current database
     * user from the system_user_config table.
     *
     * @param configKey the key of the desired value.
     */
    public static String getUserConfig(final String configKey) {
        String newValue = "";
        // Rows are sorted by id descending, so the newest row for the key wins. Both the user and
        // the key are compared without regard to case. On no row or any SQL error, the empty
        // string is returned.
        final String sql = "select config_value from system_user_config where upper(config_user)=upper(current_user) and upper(config_key)=upper(?) order by id desc";
        try (final PreparedStatement preparedStatement = prepareStatement(sql)) {
            preparedStatement.setString(1, configKey);
            try (ResultSet rs = preparedStatement.executeQuery()) {
                if (rs.next()) {
                    newValue = nullToEmpty(rs.getString(1)).trim();
                }
            } catch (final SQLException ex) {
                // ignore missing row or column
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newValue;
    }

    /**
     * Sets the value of a specific configuration key for the current database
     * user in the system_user_config table.
     *
     * @param configKey the key of the desired value.
     * @param configValue the new value of the key.
     * @return 1 in case of successful insert.
     */
    public static int setUserConfig(final String configKey, final String configValue) {
        int newInt = 0;

        final String sql1 = "delete from system_user_config where upper(config_user)=upper(current_user) and upper(config_key)=upper(?)";
        try (final PreparedStatement preparedStatement = prepareStatement(sql1)) {
            preparedStatement.setString(1, configKey);
            preparedStatement.executeUpdate();
            // The delete and insert share one try block. When the delete throws, the insert is
            // skipped and 0 is returned. The delete runs first so that the key does not pile up
            // rows for the current user.
            final String sql2 = "insert into system_user_config(config_user, config_key, config_value) values(?, ?, ?);";
            try (final PreparedStatement preparedStatement2 = prepareStatement(sql2)) {
                preparedStatement2.setString(1, JournalDao.appName);
                preparedStatement2.setString(2, configKey);
                preparedStatement2.setString(3, configValue);
                newInt = preparedStatement2.executeUpdate();
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }

        return newInt;
    }

    /**
     * Updates some text fields in the system_contact table.
     *
     * @param id the id of the record to update.
     * @param columnDbName the name of the column to update.
     * @param text the new value of the column.
     * @return 1 in case of successful update.
     */
    private static int updateContactField(final long id, final String columnDbName, final String text) {
        int newInt = 0;
        final String tableDbName = "system_contact";
        // Column names cannot be bound as parameters, so the column is built into the statement
        // text and only the value and id are bound. The method returns 0 when no row has this id
        // or on error.
        final String sql = "update " + tableDbName + " set " + JournalDao.spacesToUnderscores(columnDbName) + "=? "
                + " where id=?";
        try {
            try (final PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setString(1, text);
                preparedStatement.setLong(2, id);
                newInt = preparedStatement.executeUpdate();
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newInt;

    }

    /**
     * Returns the current database username of the contact.
     *
     * @param id the id of the contact.
     * @return the system username of the contact.
     */
    public static String getSystemUser(final long id) {
        final String columnDbName = "system_user";
        return findContactColumn(id, columnDbName);
    }

    /**
     * Updates the current database username of the contact.
     *
     * @param id the id of the contact.
     * @param systemUser the system username.
     * @return 1 in case of successful update.
     */
    public static int updateSystemUser(final long id, final String systemUser) {
        final String columnDbName = "system_user";
        return JournalDao.updateContactField(id, columnDbName, systemUser);
    }

    /**
     * Checks whether a contact is connected to a current listed user or not.
     *
     * @param id the id of the contact.
     * @return true when the contact is connected to a current listed user.
     */
    public static boolean isListedUser(final long id) {
        boolean useable = false;
        // The name is upper-cased before it is looked up in listDatabaseUsers(). An empty name means
        // no database user is linked, and the contact is then not listed.
        final String systemUser = getSystemUser(id).toUpperCase();
        if (!systemUser.isEmpty() && listDatabaseUsers().contains(systemUser)) {
            useable = true;
        }
        return useable;
    }

    /**
     * Checks whether the current database user has the select privilege on the
     * system_contact_privilege table or is an admin.
     *
     * @return true when the current database user can view contacts.
     */
    public static boolean canSelectContacts() {
        // hasPrivilege already returns true for admins, so isAdmin() only matters here when that
        // check does not reach it.
        return (hasPrivilege("system_contact_privilege", "select") || isAdmin());
    }

    /**
     * Finds the combo item value selected by its number and selects it.
     *
     * @param combo the selected combo.
     * @param code the id related to the selected combo item.
     */
    public static void selectComboById(final JComboBox combo, final int code) {
        int index = -1;
        final int size = combo.getItemCount();
        for (int i = 0; i < size; i++) {
            // Every item must be a ValidationResult, or the cast throws.
            if (code == ((ValidationResult) combo.getItemAt(i)).getCode()) {
                index = i;
                break;
            }
        }
        // With no matching item, the index stays -1, and JComboBox then clears the selection.
        combo.setSelectedIndex(index);
    }

    /**
     * Finds the combo item value selected by its long id and selects it.
     *
     * @param combo the selected combo.
     * @param code the long id related to the selected combo item.
     */
    public static void selectComboByLongId(final JComboBox combo, final long code) {
        int index = -1;
        final int size = combo.getItemCount();
        for (int i = 0; i < size; i++) {
            // Every item must be a NamedItem, or the cast throws.
            if (code == ((NamedItem) combo.getItemAt(i)).getId()) {
                index = i;
                break;
            }
        }
        // With no matching item, the index stays -1, and JComboBox then clears the selection.
        combo.setSelectedIndex(index);
    }

    /**
     * Gets the selected combo's id as int or zero.
     *
     * @param combo the selected combo box.
     * @return the int or zero if not selected.
     */
    public static int getSelectedId(final JComboBox combo) {
        int newInt = 0;
        try {
            // A null selection or an item of another type throws here. The exception is caught and
            // 0 is returned.
            newInt = ((ValidationResult) combo.getSelectedItem()).getCode();
        } catch (final Exception ex) {
            // the selected object may not provide an integer id
        }
        return newInt;
    }

    /**
     * Gets the selected items object as NamedItem or null.
     *
     * @param combo the selected combo box.
     * @return the object NamedItem or null.
     */
    public static NamedItem getSelectedItemObject(final JComboBox combo) {
        NamedItem obj = null;
        try {
            // A null selection casts without error and returns null. Only an item of another type
            // reaches the catch.
            obj = (NamedItem) combo.getSelectedItem();
        } catch (final Exception ex) {
            // the selected object may not be a NamedItem
        }
        return obj;
    }

    /**
     * Gets the selected combo's id as long int or zero.
     *
     * @param combo the selected combo box.
     * @return the long int or zero if not selected.
     */
    public static long getSelectedLongId(final JComboBox combo) {
        long newLong = 0;
        try {
            // A null selection or an item of another type is caught and gives 0.
            newLong = ((NamedItem) combo.getSelectedItem()).getId();
        } catch (final Exception ex) {
            // the selected object may not be a NamedItem
        }
        return newLong;
    }

    /**
     * Gets the selected combo's name as a String or empty.
     *
     * @param combo the selected combo box.
     * @return the name String or empty if not selected.
     */
    public static String getSelectedName(final JComboBox combo) {
        String newStr = "";
        try {
            // The name comes from ValidationResult.getMessage(). A null selection or another item
            // type gives the empty string.
            newStr = ((ValidationResult) combo.getSelectedItem()).getMessage();
        } catch (final Exception ex) {
            // the selected object may not provide a message
        }
        return newStr;
    }

    /**
     * Checks whether a value is unique in a table or not.
     *
     * @param table the selected table.
     * @param column the selected column.
     * @param value the checked value.
     * @return true when value does not exist in the table.
     */
    public static boolean isValueUnique(final String table, final String column, final String value) {
        boolean newBool = false;
        // The value is trimmed and lowercased and compared with lower(column), so the check
        // ignores case and surrounding spaces; null is treated as empty. Any SQL error or missing
        // row leaves the result false, which reads as "not unique".
        final String safeValue = nullToEmpty(value).trim().toLowerCase();
        final String sql = "select count(" + JournalDao.spacesToUnderscores(column) + ") as count"
                + " from " + JournalDao.spacesToUnderscores(table) + " where lower(" + JournalDao.spacesToUnderscores(column) + ") = ?";
        try (PreparedStatement preparedStatement = prepareStatement(sql)) {
            preparedStatement.setString(1, safeValue);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    newBool = resultSet.getInt("count") == 0;
                }
            } catch (final SQLException ex) {
                // ignore missing row or column
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newBool;
    }

    /**
     * Simply inserts a value into a table.
     *
     * @param table the table name.
     * @param column the column name.
     * @param value the inserted value.
     * @return number of inserted rows.
     */
    public static int insertRow(final String table, final String column, final String value) {
        int newInt = 0;
        // Table and column names are built into the statement text, and only the value is bound.
        // The method returns 0 on any SQL error.
        final String sql = "insert into " + JournalDao.spacesToUnderscores(table) + "(" + JournalDao.spacesToUnderscores(column) + ") values(?)";
        try {
            try (final PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setString(1, value);
                newInt = preparedStatement.executeUpdate();
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newInt;
    }

    /**
     * Simply updates a value in a table.
     *
     * @param table the table name.
     * @param column the column name.
     * @param key the original value.
     * @param value the updated value.
     * @return number of updated rows.
     */
    public static int updateColumnValue(final String table, final String column, final String key, final String value) {
        int newInt = 0;
        // The same column is both set and matched, so every row whose value equals key is changed,
        // not just one.
        final String sql = "update " + JournalDao.spacesToUnderscores(table) + " set " + JournalDao.spacesToUnderscores(column) + "=?"
                + " where " + JournalDao.spacesToUnderscores(column) + "=?";
        try {
            try (final PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setString(1, value);
                preparedStatement.setString(2, key);
                newInt = preparedStatement.executeUpdate();
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newInt;
    }

    /**
     * Simply deletes a selected value in a table.
     *
     * @param table the table name.
     * @param column the column name.
     * @param value the deleted value.
     * @return number of deleted rows.
     */
    public static int deleteRows(final String table, final String column, final String value) {
        int newInt = 0;
        // Every row whose column equals the value is removed. The number returned can be larger
        // than 1.
        final String sql = "delete from " + JournalDao.spacesToUnderscores(table)
                + " where " + JournalDao.spacesToUnderscores(column) + "=?";
        try {
            try (final PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setString(1, value);
                newInt = preparedStatement.executeUpdate();
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return newInt;
    }

    /**
     * Iterates the tables to find a selected id, then returns true if the id
     * was found in at least one of them.
     *
     * @param tables an array of table names to search in.
     * @param columnname the name of column to search in.
     * @param code the to-be-found id.
     * @return true in case the id is found in at least one of the tables.
     */
    public static boolean existsInTables(final String[] tables, final String columnname, final int code) {
        boolean foundId = false;
        for (int i = 0; i < tables.length; i++) {
            final String sql = "select count(" + JournalDao.spacesToUnderscores(columnname) + ") as count "
                    + " from " + JournalDao.spacesToUnderscores(tables[i]) + " where " + JournalDao.spacesToUnderscores(columnname) + "=?";
            try (PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setInt(1, code);
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    // The loop stops at the first table with a match. A table whose query fails
                    // counts as having no match. An empty array returns false.
                    if (resultSet.next() && resultSet.getInt("count") > 0) {
                        foundId = true;
                        break;
                    }
                } catch (final Exception ex) {
                    // ignore this table and continue
                }
            } catch (final Exception ex) {
                // ignore this table and continue
            }
        }
        return foundId;
    }

    /**
     * Iterates the tables to find a selected long id, then returns false when
     * the id is not found in all tables.
     *
     * @param tables an array of table names to search in.
     * @param columnname the name of column to search in.
     * @param code the to-be-found id.
     * @return false in case the id is not found in all of the tables.
     */
    public static boolean missingFromTables(final String[] tables, final String columnname, final long code) {
        final List<String> foundIn = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            final String sql = "select count(" + JournalDao.spacesToUnderscores(columnname) + ") as count "
                    + " from " + JournalDao.spacesToUnderscores(tables[i]) + " where " + JournalDao.spacesToUnderscores(columnname) + "=?";
            try (PreparedStatement preparedStatement = prepareStatement(sql)) {
                preparedStatement.setLong(1, code);
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    if (resultSet.next() && resultSet.getLong("count") < 1) {
                        foundIn.add(tables[i]);
                    }
                } catch (final Exception ex) {
                    // ignore this table and continue
                }
            } catch (final Exception ex) {
                // ignore this table and continue
            }
        }
        // This returns false only when every table answered with a count below one. A table with a
        // count of one or more, or a table whose query failed, is not added to the list, so the
        // result becomes true. With an empty array, both sizes are zero and the result is false.
        if (foundIn.size() != tables.length) {
            return true;
        }
        return false;
    }

    /**
     * Finds the current database user's admin status.
     */
    public static boolean isAdmin() {
        boolean admin = false;
        // The result is false when there is no row for the user or when the query fails.
        final String sql = "select admin from information_schema.users where name=current_user()";
        try (
                PreparedStatement preparedStatement = prepareStatement(sql)) {
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next()) {
                    admin = resultSet.getBoolean("admin");
                }
            } catch (final SQLException ex) {
                // ignore missing row or column
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return admin;
    }

    /**
     * Finds the current database session user's privilege on a selected table.
     */
    private static boolean hasPrivilege(final String table, final String privilege) {
        boolean foundLevel = false;
        // Admins pass every check without querying the grants.
        if (isAdmin()) {
            return true;
        }
        // The table name is upper-cased and the privilege lower-cased to match the upper() and
        // lower() applied to the columns. The grantee must equal current_user() exactly.
        final String sql = "select count(privilege_type) as count from information_schema.table_privileges where upper(table_name)=? and grantee=current_user() and lower(privilege_type)=?";
        try (PreparedStatement preparedStatement = prepareStatement(sql)) {
            preparedStatement.setString(1, table.toUpperCase());
            preparedStatement.setString(2, privilege.toLowerCase());
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                if (resultSet.next() && resultSet.getInt("count") > 0) {
                    foundLevel = true;
                }
            } catch (final SQLException ex) {
                // ignore missing row or column
            }
        } catch (final SQLException ex) {
            // ignore missing database artifacts
        }
        return foundLevel;
    }

    /**
     * Checks whether the current database user can insert a value into the
     * selected table.
     */
    public static boolean canInsert(final String table) {
        return hasPrivilege(table, "insert");
    }

    /**
     * Checks whether the current database user can update a value into the
     * selected table.
     */
    public static boolean canUpdate(final String table) {
        return hasPrivilege(table, "update");
    }

    /**
     * Checks whether the current database user can delete a value from the
     * selected table.
     */
    public static boolean canDelete(final String table) {
        return hasPrivilege(table, "delete");
    }

    /**
     * Checks the registration status. When no registration key is stored, the
     * user is asked for one; while no valid key is known, a message is shown.
     */
    public static void checkRegistration(final Component cmp) {
        boolean newPassword = false;

        // The whole key check runs only while no password is cached.
        if (nullToEmpty(JournalDao.dbPassword).isEmpty()) {
            String registrationKey = JournalDao.getSetting("registration.key");
            if (registrationKey.isEmpty()) {
                newPassword = true;
                // A cancelled dialog returns null, which becomes empty here. No key is then
                // checked and the unregistered message follows.
                registrationKey = nullToEmpty(JOptionPane.showInputDialog(cmp, "Please enter your registration key", "Registration", JOptionPane.PLAIN_MESSAGE));
            }
            registrationKey = registrationKey.trim();
            if (!registrationKey.isEmpty()) {
                // A negative index means TextCipher does not recognize the key. The stored key is
                // then removed, so the next call asks for a key again instead of reusing a
                // rejected one.
                if (TextCipher.indexOfHash(registrationKey) < 0) {
                    JournalDao.deleteConfigValue("registration.key");
                    JournalDao.showError(cmp, "Unknown registration key");
                } else {
                    // An empty result counts as a failed decryption and is handled the same way as
                    // an unknown key.
                    final String dbPasswordCandidate = TextCipher.decrypt(registrationKey);
                    if (dbPasswordCandidate.isEmpty()) {
                        JournalDao.deleteConfigValue("registration.key");
                        JournalDao.showError(cmp, "Unknown registration key");
                    } else {
                        // The password is cached first, so later calls skip this whole block. The
                        // key is saved again even when it came from the settings.
                        JournalDao.dbPassword = dbPasswordCandidate;
                        JournalDao.saveConfigValue("registration.key", registrationKey);
                        // The confirmation appears only when the key was typed in during this
                        // call, not when a stored key was accepted.
                        if (newPassword) {
                            JournalDao.showInformation(cmp, JournalDao.getRegistrationMessage());
                        }
                        // This return skips the unregistered message below. Every other path,
                        // including a cancelled dialog or a rejected key, reaches it while no
                        // password is known.
                        return;
                    }
                }
            }
        }

        if (nullToEmpty(JournalDao.dbPassword).isEmpty()) {
            JournalDao.showInformation(cmp, JournalDao.getUnregisteredMessage());
        }
    }

/*
 * Static data-access helpers for the journal tables, plus the registration prompts. Table and
 * column names are put straight into the SQL text, with spaces turned into underscores, and only
 * the looked-up values are bound as parameters. Every query swallows its SQLException and returns
 * a default, so an empty result and a failed query look the same to callers.
 */

    /*
 * Method: promptRegistration
 * Asks for a registration key and stores it when it decodes to a license;
 * shows the unregistered notice when no license is set afterwards.
 */
    public static void promptRegistration(final Component component) {
        String str = JournalDao.nullToEmpty(dbPassword);
        if (!str.isEmpty()) {
            // showInputDialog returns null when the dialog is cancelled. Turning that into an
            // empty string lets trim run safely and treats cancel like blank input.
            str = JournalDao.nullToEmpty(JOptionPane.showInputDialog(
                    component, "Please enter your registration key",
                    "Registration", JOptionPane.PLAIN_MESSAGE));
            str = str.trim();
            if (!str.isEmpty()) {
                // A negative result from indexOfHash rejects the key before any decryption is
                // tried.
                if (TextCipher.indexOfHash(str) < 0) {
                    showError(component, "Unknown registration key");
                } else {
                    final String str2 = TextCipher.decrypt(str);
                    // A key that decrypts to an empty string counts as unknown and leaves the
                    // current license unchanged.
                    if (!str2.isEmpty()) {
                        // The license is set before saving, so it takes effect even if storing the
                        // key does not.
                        dbPassword = str2;
                        // The entered key is stored, not its decoded text. checkRegistration2
                        // reads the same "registration.key" entry and decodes it again on the next
                        // load.
                        JournalDao.saveConfigValue("registration.key", str);
                        showInformation(component, JournalDao.getRegistrationMessage());
                        // Returning here skips the unregistered notice at the end.
                        return;
                    }
                    showError(component, "Unknown registration key");
                }
            }
        }
        // Reached after cancel, blank input or a rejected key. The notice appears only if no
        // license is held at that point.
        if (JournalDao.nullToEmpty(dbPassword).isEmpty()) {
            showInformation(component, JournalDao.getUnregisteredMessage());
        }
    }

    /*
 * Method: checkRegistration2
 * Loads the stored registration key and decodes it into the current license.
 */
    public static boolean checkRegistration2(final Component component) {
        boolean ok = false;
        final String setting = JournalDao.getSetting("registration.key");
        // A missing or unrecognised stored key fails here without being decrypted.
        if (TextCipher.indexOfHash(setting) >= 0) {
            final String decrypt = TextCipher.decrypt(setting);
            if (!decrypt.isEmpty()) {
                // On any failure dbPassword is left as it was, so a license set earlier stays in
                // effect even though false is returned.
                dbPassword = decrypt;
                ok = true;
            }
        }
        // The notice is shown on every failure. The boolean lets the caller decide what to do
        // next.
        if (!ok) {
            showInformation(component, getUnregisteredMessage());
        }
        return ok;
    }

    /*
 * Method: findFirstId(String - table_name)
 */
    public static long findFirstId(final String table_name) {
        long l = 0;
        // Identifiers cannot be bound as parameters, so the table name is joined into the SQL
        // text. Apart from the space-to-underscore replacement, it reaches the database exactly as
        // given.
        final String string = "select id from "
                + JournalDao.spacesToUnderscores(table_name) + " order by id asc limit 1";
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            // The nested try blocks close the result set, then the statement, on every path. If a
            // close fails while another exception is already thrown, the close failure is attached
            // to it as suppressed instead of replacing it.
            try {
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            l = executeQuery.getLong("id");
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            // A failed query is caught inside, so the statement is still closed. The method then
            // returns 0 for an empty table, a failed query, or a table whose lowest id really is
            // 0.
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return l;
    }

    /**
     * Method: findInt(long, String - table_name, String - col_name, String -
     * where_str, int default_value)
     *
     */
    public static int findInt(final long id, final String table_name,
            final String col_name, final String where_str, int value) {
        final String string = "select " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name)
                    + " where " + JournalDao.spacesToUnderscores(where_str) + "=?";
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            // getInt yields 0 for an SQL NULL, so a NULL column returns 0, not the
                            // caller's default. The default survives only when no row matches or
                            // the query fails.
                            value = executeQuery.getInt(col_name);
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return value;
    }

    public static int findInt(final long id, final String table_name,
            final String col_name) {
        // Matches on the id column with -1 as the default. For example, findInt(5, t, c) returns
        // -1 when no row has id 5 or the query fails, and 0 when that row's column is NULL.
        return JournalDao.findInt(id, table_name, col_name, "id", -1);
    }

    /**
     * Method: listUpperColumn(String - table_name, String -
     * column_name)
     *
     */
    private static Vector<String> listUpperColumn(final String table_name,
            final String col_name){
        final Vector<String> vector = new Vector<String>();
        final String string = "select " + JournalDao.spacesToUnderscores(col_name) + " from "
                    + JournalDao.spacesToUnderscores(table_name);
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        // The query has no order by, so rows come in whatever order the database
                        // returns them. Each value is trimmed and upper-cased, and a NULL becomes
                        // an empty string, so the vector never holds null.
                        while (executeQuery.next()) {
                            vector.add(JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)))
                                            .trim().toUpperCase());
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        // If reading fails partway, the rows collected before the failure are still returned. An
        // empty vector means either no rows or a failed query.
        return vector;
    }

    /**
     * Method: listColumnWhere(table_name, column_name, where_col,
     * id) - col_name where_col='id'
     *
     */
    public static Vector<String> listColumnWhere(final String table_name,
                                                 final String col_name,
                                                 final String where_col, final long id) {
        final Vector<String> vector = new Vector<String>();
        // The where column is compared with a long id, and results are sorted by the selected
        // column itself.
        final String string = "select "
                    + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name)
                    + " where " + JournalDao.spacesToUnderscores(where_col) + "=?"
                    + " order by " + JournalDao.spacesToUnderscores(col_name);
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        // Values are trimmed but keep their case, unlike listUpperColumn. A NULL
                        // becomes an empty string.
                        while (executeQuery.next()) {
                            vector.add(JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)))
                                            .trim());
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        // As in listUpperColumn, a failure partway through returns the rows read so far.
        return vector;
    }

    /**
     * Method: listIdValuePairs(table_name, column_name, where_col,
     * program_list) - id and col_name of the rows where where_col matches
     *
     */
    private static Vector<NamedItem> listIdValuePairs(final String table_name,
                                                    final String col_name,
                                                    final String where_col,
                                                    final String program_list) {
        final Vector<NamedItem> v = new Vector<NamedItem>();
        final String string = "select id, " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name) + " where "
                    + JournalDao.spacesToUnderscores(where_col) + "=?"
                    + " order by " + JournalDao.spacesToUnderscores(col_name);
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                // The match value is bound as a string, so where_col is compared as text here, not
                // as a numeric id.
                preparedStatement.setString(1, program_list);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        while (executeQuery.next()) {
                            final long l = executeQuery.getLong("id");
                            final String empty = JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)))
                                            .trim();
                            // Each Account pairs the row id with the trimmed column text. NULL
                            // text becomes an empty string.
                            v.add(new NamedItem(l, empty));
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        // Sorted by the text column. An empty vector means either no match or a failed query.
        return v;
    }

    /**
     * Method: findString(table_name, column_name, id)
     *
     */
    public static String findString(final String table_name,
                                    final String col_name, final long id) {
        String nullToEmpty = "";
        final String string = "select " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name)
                    + " where id=?";
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            // The value is not trimmed, unlike in the list methods. No row, a NULL
                            // column and a failed query all give an empty string.
                            nullToEmpty = JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)));
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return nullToEmpty;
    }

    /**
     * Method: findString(connection, table_name, column_name, id)
     *
     */
    private static String findString(final Connection connection, final String table_name,
                                     final String col_name, final long id) {
        String nullToEmpty = "";
        final String string = "select " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name)
                    + " where id=?";
        try {
            // Runs on the caller's connection. Only the statement and result set are closed here;
            // the connection stays open for the caller to reuse or close.
            final PreparedStatement preparedStatement = connection.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            nullToEmpty = JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)));
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return nullToEmpty;
    }

    /**
     * Method: findString(connection, long, table_name, column_name)
     *
     */
    private static String findString(final Connection connection, final long id,
            final String table_name, final String col_name) {
        // Same lookup with the id given first; only the argument order differs.
        return JournalDao.findString(connection, table_name, col_name, id);
    }

    /**
     * Method: findString(long, table_name, column_name)
     *
     */
    public static String findString(final long id, final String table_name,
            final String col_name) {
        // Same lookup as findString(table_name, col_name, id) with the id given first.
        return JournalDao.findString(table_name, col_name, id);
    }

    /**
     * Method: findStringByColumn(table_name, column_name, where_col,
     * program_list) - col_name of the first row where where_col matches
     *
     */
    private static String findStringByColumn(final String table_name,
            final String col_name, final String where_col, final String program_list) {
        String nullToEmpty = "";
        final String string = "select " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name) + " where "
                    + JournalDao.spacesToUnderscores(where_col) + " = ?";
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                preparedStatement.setString(1, program_list);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        // Only the first matching row is read. With several matches and no order
                        // by, the database decides which one is returned.
                        if (executeQuery.next()) {
                            nullToEmpty = JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)));
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return nullToEmpty;
    }

    /**
     * Method: findStringByColumn(connection, table_name, column_name, where_col,
     * program_list) - col_name of the first row where where_col matches
     *
     */
    private static String findStringByColumn(final Connection connection, final String table_name,
            final String col_name, final String where_col, final String program_list) {
        String nullToEmpty = "";
        final String string = "select " + JournalDao.spacesToUnderscores(col_name)
                    + " from " + JournalDao.spacesToUnderscores(table_name) + " where "
                    + JournalDao.spacesToUnderscores(where_col) + " = ?";
        try {
            // Same as the overload above, but on the caller's connection, which is left open.
            final PreparedStatement preparedStatement = connection.prepareStatement(string);
            try {
                preparedStatement.setString(1, program_list);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            nullToEmpty = JournalDao.nullToEmpty(
                                    executeQuery.getString(JournalDao.spacesToUnderscores(col_name)));
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return nullToEmpty;
    }

    /**
     * Method: findDate(long, table_name, column_name,
     * where_col) - col_name where where_col equals id
     */
    private static Date findDate(final long id, final String table_name,
            final String col_name, final String where_col) {
        Date date = null;
        final String string = "select "
                    + JournalDao.spacesToUnderscores(col_name)
                    + " from "
                    + JournalDao.spacesToUnderscores(table_name)
                    + " where "
                    + JournalDao.spacesToUnderscores(where_col) + "=?";
        try {
            final PreparedStatement preparedStatement = JournalDao.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            // getDate returns null for an SQL NULL, so a null result can also mean
                            // no row or a failed query.
                            date = executeQuery.getDate(col_name);
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return date;
    }

    /**
     * Method: findDate(connection, long, table_name, column_name,
     * where_col) - col_name where where_col equals id
     */
    private static Date findDate(final Connection connection, final long id,
            final String table_name, final String col_name, final String where_col) {
        Date date = null;
        final String string = "select "
                    + JournalDao.spacesToUnderscores(col_name)
                    + " from "
                    + JournalDao.spacesToUnderscores(table_name)
                    + " where "
                    + JournalDao.spacesToUnderscores(where_col) + "=?";
        try {
            final PreparedStatement preparedStatement = connection.prepareStatement(string);
            try {
                preparedStatement.setLong(1, id);
                try {
                    final ResultSet executeQuery = preparedStatement.executeQuery();
                    try {
                        if (executeQuery.next()) {
                            // Null covers a NULL column, no matching row and a failed query alike.
                            // The connection belongs to the caller and is not closed.
                            date = executeQuery.getDate(col_name);
                        }
                    } catch (final Throwable t) {
                        if (executeQuery != null) {
                            try {
                                executeQuery.close();
                            } catch (final Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    if (executeQuery != null) {
                        executeQuery.close();
                    }
                } catch (SQLException sqlException) { }
            } catch (final Throwable t3) {
                if (preparedStatement != null) {
                    try {
                        preparedStatement.close();
                    } catch (final Throwable t4) {
                        t3.addSuppressed(t4);
                    }
                }
                throw t3;
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        } catch (SQLException ex) { }
        return date;
    }

    private static Date findDate(final Connection connection, final long id,
            final String table_name, final String col_name) {
        // Matches on the id column.
        return JournalDao.findDate(connection, id, table_name, col_name, "id");
    }

    private static Date findDate(final long id, final String table_name,
            final String col_name) {
        // Matches on the id column, using the shared statement source rather than a given
        // connection.
        return JournalDao.findDate(id, table_name, col_name, "id");
    }

/*
 * Static lookup helpers. Each one binds the key values as parameters and puts only table and
 * column names into the SQL text. Every SQLException is swallowed, so callers get the method's
 * fallback value and never see an error.
 */

    private static Timestamp queryTimestamp(long id, String tableName, String column, String keyColumn) {
        // Stays null when no row matches, when the query fails, or when the stored value is SQL
        // NULL.
        Timestamp result = null;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=?";

        // The inner catch covers running the query and reading the row. The outer catch covers
        // preparing, binding and closing the statement. Both fall through to the fallback value.
        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = resultSet.getTimestamp(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    public static Timestamp getTimestamp(long id, String tableName, String column){
        return queryTimestamp(id, tableName, column, "id");
    }

    private static BigDecimal queryDecimal(long id, String tableName, String column, String keyColumn) {
        // Stays zero when no row matches or the query fails.
        BigDecimal result = BigDecimal.ZERO;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = nullToZero(resultSet.getBigDecimal(column));
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static BigDecimal queryDecimalByTwoKeys(String tableName, String column, String keyColumn, long id, String secondKeyColumn, long secondId) {
        BigDecimal result = BigDecimal.ZERO;

        // When several rows match, limit 1 without an order by leaves the choice of row to the
        // database.
        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=? and " + spacesToUnderscores(secondKeyColumn) + "=?"
                + " limit 1";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);
            statement.setLong(2, secondId);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = nullToZero(resultSet.getBigDecimal(column));
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static BigDecimal getDecimal(long id, String tableName, String column){
        return queryDecimal(id, tableName, column, "id");
    }

    private static BigDecimal getDecimalByTwoKeys(String tableName, String column, String keyColumn, long id, String secondKeyColumn, long secondId) {
        return queryDecimalByTwoKeys(tableName, column, keyColumn, id, secondKeyColumn, secondId);
    }

    private static long queryMaxId(String tableName){
        long result = 0;

        // On an empty table max(id) is SQL NULL, which getLong reads as 0. A result of 0 therefore
        // means either no rows or a failed query.
        String sql = "select max(id) as max from " + spacesToUnderscores(tableName);

        // This catches Exception, not only SQLException, so runtime errors raised while querying
        // also end as 0.
        try (Statement statement = createStatement();
                ResultSet resultSet = statement.executeQuery(sql)){
            if (resultSet.next()){
                result = resultSet.getLong("max");
            }
        }
        catch (Exception ignored){
        }

        return result;
    }

    public static long getMaxId(String tableName) {return queryMaxId(tableName);}

    // Reads the column from the row with the highest id
    private static long queryLastValue(String tableName, String column){
        // An empty table or a NULL column gives 0.
        long result = 0;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " order by id desc limit 1";

        try (Statement statement = createStatement();
                ResultSet resultSet = statement.executeQuery(sql)){
            if (resultSet.next()){
                result = resultSet.getLong(column);
            }
        }
        catch (Exception ignored){
        }

        return result;
    }

    public static long getLastValue(String tableName, String column) {return queryLastValue(tableName, column);}

    /**
     * This uses the caller's connection and leaves it open. Only the statement and result set are
     * closed here.
     */
    private static long queryLongWithConnection(Connection connection, long id, String tableName, String column, String keyColumn) {
        long result = 0;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=?";

        try (PreparedStatement statement = connection.prepareStatement(sql)){
            statement.setLong(1, id);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    // 0 is returned for no row, a failure or a NULL column alike, and none of
                    // these can be told apart from a stored 0.
                    result = resultSet.getLong(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static long queryLongByTwoKeysWithConnection(Connection connection, long id, String tableName, String column, String keyColumn, String secondKeyColumn, long secondId){
        // -1 means no matching row or a failed query. A matching row whose column is SQL NULL
        // yields 0 from getLong, so only the sentinel shows that the row is missing.
        long result = -1;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=? and " + spacesToUnderscores(secondKeyColumn) + "=?";

        try (PreparedStatement statement = connection.prepareStatement(sql)){
            statement.setLong(1, id);
            statement.setLong(2, secondId);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = resultSet.getLong(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    // Returns defaultValue when no row matches
    public static long getLongOrDefault(long id, String tableName, String column, String keyColumn, long defaultValue) {
        // A failing query also returns defaultValue. A matching row with a NULL column returns 0,
        // not defaultValue.
        long result = defaultValue;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = resultSet.getLong(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static long queryLongByThreeKeys(long id, String tableName, String column, String keyColumn, String secondKeyColumn, String thirdKeyColumn, long secondId, int thirdId){
        long result = 0;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=? and " + spacesToUnderscores(secondKeyColumn) + "=? and "
                + spacesToUnderscores(thirdKeyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);
            statement.setLong(2, secondId);
            statement.setInt(3, thirdId);

            try (ResultSet resultSet = statement.executeQuery()){
                // Only the first matching row is read. With no order by, which row that is when
                // several match is up to the database.
                if (resultSet.next()){
                    result = resultSet.getLong(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static int queryIntByThreeKeys(long id, String tableName, String column, String keyColumn, String secondKeyColumn, String thirdKeyColumn, long secondId, int thirdId){
        int result = 0;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=? and " + spacesToUnderscores(secondKeyColumn) + "=? and "
                + spacesToUnderscores(thirdKeyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);
            statement.setLong(2, secondId);
            statement.setInt(3, thirdId);

            try (ResultSet resultSet = statement.executeQuery()){
                // Only the first matching row is read. Extra matches are ignored in whatever order
                // the database returns them.
                if (resultSet.next()){
                    result = resultSet.getInt(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    public static List getLongList(long id, String tableName, String column, String keyColumn) {
        List result = new ArrayList();

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);

            try (ResultSet resultSet = statement.executeQuery()){
                // With no order by, the list follows the database's order, and NULL values are
                // added as 0. If reading fails partway, the rows read so far are returned without
                // any error.
                while (resultSet.next()){
                    result.add(resultSet.getLong(column));
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

    private static long queryLongByIntKey(long id, String tableName, String column, String keyColumn, String secondKeyColumn, int secondId){
        // -1 means no matching row or a failed query. A stored NULL reads as 0, so the two cases
        // stay distinguishable.
        long result = -1;

        String sql = "select " + spacesToUnderscores(column) + " from " + spacesToUnderscores(tableName)
                + " where " + spacesToUnderscores(keyColumn) + "=? and " + spacesToUnderscores(secondKeyColumn) + "=?";

        try (PreparedStatement statement = prepareStatement(sql)){
            statement.setLong(1, id);
            statement.setInt(2, secondId);

            try (ResultSet resultSet = statement.executeQuery()){
                if (resultSet.next()){
                    result = resultSet.getLong(column);
                }
            }
            catch (SQLException ignored){
            }
        }
        catch (SQLException ignored){
        }

        return result;
    }

/*
 * Static query helpers. Table and column names go through spacesToUnderscores and are spliced into
 * the SQL text; only key and value arguments are bound as parameters.
 */
	
	/**
	 * Returns 0 both when no row matches and when the query fails, so a stored 0 cannot be told
	 * apart from a miss.
	 */
	public static long findLong(long pKey, String pTable, String pField, String pReferenceField1, String pReferenceField2, int alternateKey, String pReferenceField3, long path, String pReferenceField4, BigDecimal floatKey) {
		long r = 0;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField1);
		String x4 = spacesToUnderscores(pReferenceField2);
		String x5 = spacesToUnderscores(pReferenceField3);
		String x6 = spacesToUnderscores(pReferenceField4);
		// Placeholders follow the reference fields in order: pKey, alternateKey, path, then
		// floatKey.
		String s = "select " + x1 + " from " + x2 + " where " + x3 + "=? and " + x4 + "=? and " + x5 + "=? and " + x6 + "=?";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pKey);
				ps.setInt(2, alternateKey);	
				ps.setLong(3, path);	
				// A null floatKey binds SQL NULL, which no "=" comparison matches, so the lookup
				// then returns 0.
				ps.setBigDecimal(4, floatKey);	
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getLong(pField);
						} else {
							r = 0;	
						}
					} finally {
						// Close failures are swallowed so they cannot replace the value already
						// read; the result set is closed before the statement.
						try { if(rs != null) rs.close(); } catch(Throwable x) {  ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	/**
	 * Returns -1 when no row matches or the query fails.
	 */
	private static long findFirstLong(long pKey, String pTable, String pField, String pReferenceField, String pOrdering, String pLimit) { // top one row
		long r = -1L;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField);
		String x4 = spacesToUnderscores(pOrdering);
		String x5 = spacesToUnderscores(pLimit);
		// pLimit is spliced right after the ordering column, so it must be text that is valid in
		// that position, such as a sort direction.
		String s = "select " + x1 + " from " + x2 + " where " + x3 + "=? order by " + x4 + " " + x5 + " limit 1";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pKey);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getLong(pField);
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	/**
	 * Returns the pField value of the second row for pKey under the given ordering, or -1 when
	 * there are fewer than two rows or the query fails.
	 */
	private static long findSecondLong(long pKey, String pTable, String pField, String pReferenceField, String pOrdering, String pLimit) { // second row
		long r = -1L;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField);
		String x4 = spacesToUnderscores(pOrdering);
		String x5 = spacesToUnderscores(pLimit);
		String s = "select " + x1 + " from " + x2 + " where " + x3 + "=? order by " + x4 + " " + x5 + " limit 2";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pKey);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						// The loop runs exactly once and discards the first ordered row, so the
						// next call lands on the second. With rows 7 then 9 the result is 9, and
						// with one row or none it stays -1.
						for(int i = 0; i <= 0; i++) {
							rs.next();
						}
						if(rs.next()) {
							r = rs.getLong(pField);
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	public static long findById(long pId, String pTable, String pField) { // like findString(long pKey, String pTable, String pField, String pReferenceField...), only reference field is id!
		return getLongOrDefault(pId, pTable, pField, "id", -1L);
	}
	
	/**
	 * Returns the id column of the row whose name matches, or -1 when nothing matches or the query
	 * fails.
	 */
	private static long lookupIdByName(String name, String table, String field, String referenceField) {
		long r = -1L;
		String exactSql = "select " + spacesToUnderscores(field) + " from " + spacesToUnderscores(table)
			+ " where " + spacesToUnderscores(referenceField) + "=?";
		// Both sides are lowered, so the name matches regardless of case; when several rows match,
		// the first row returned wins.
		String lookupSql = "select " + spacesToUnderscores(field) + " from " + spacesToUnderscores(table)
			+ " where lower(" + spacesToUnderscores(referenceField) + ")=lower(?)";
		try {
			PreparedStatement ps = prepareStatement(lookupSql);
			try {
				ps.setString(1, name);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if (rs.next()) {
							r = rs.getLong(field);
						}
					} finally {
						try { if (rs != null) rs.close(); } catch (Throwable x) { ; }
					}
				} catch (SQLException x) {
					;
				}
			} finally {
				try { if (ps != null) ps.close(); } catch (Throwable x) { ; }
			}
		} catch (SQLException x) {
			;
		}
		return r;
	}

	/**
	 * Runs on the caller's connection and leaves it open for the caller to close.
	 */
	private static long lookupIdByNameUsing(Connection c, String name, String table, String field, String referenceField) {
		long r = -1L;
		String exactSql = "select " + spacesToUnderscores(field) + " from " + spacesToUnderscores(table)
			+ " where " + spacesToUnderscores(referenceField) + "=?";
		String lookupSql = "select " + spacesToUnderscores(field) + " from " + spacesToUnderscores(table)
			+ " where lower(" + spacesToUnderscores(referenceField) + ")=lower(?)";
		try {
			PreparedStatement ps = c.prepareStatement(lookupSql);
			try {
				ps.setString(1, name);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if (rs.next()) {
							r = rs.getLong(field);
						}
					} finally {
						try { if (rs != null) rs.close(); } catch (Throwable x) { ; }
					}
				} catch (SQLException x) {
					;
				}
			} finally {
				try { if (ps != null) ps.close(); } catch (Throwable x) { ; }
			}
		} catch (SQLException x) {
			;
		}
		return r;
	}

	public static long findIdByName(String name, String table, String idField, String nameField) {
		return lookupIdByName(name, table, idField, nameField);
	}
	
	/**
	 * Counts rows where pField equals pKey and pReferenceField compares against 0 by the given
	 * operator; -1 means the query failed.
	 */
	private static int countWhere(long pKey, String pTable, String pField, String pReferenceField, String pRelationalOperator) {
		int r = -1;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField);
		String x4 = spacesToUnderscores(pRelationalOperator);
		String s = "select count(" + x1 + ") as count from " + x2 + " where " + x1 + "=? AND " + x3 + " " + x4 + "?";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pKey);
				// The comparison value is always bound as 0, so an operator of ">" counts rows
				// whose pReferenceField is above zero.
				ps.setInt(2, 0);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getInt("count");
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	/**
	 * Same count as countWhere, but on the caller's connection, which stays open; only the
	 * statement and result set are closed here.
	 */
	private static int countWhereUsing(Connection c, long pKey, String pTable, String pField, String pReferenceField, String pRelationalOperator) {
		int r = -1;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField);
		String x4 = spacesToUnderscores(pRelationalOperator);
		String s = "select count(" + x1 + ") as count from " + x2 + " where " + x1 + "=? AND " + x3 + " " + x4 + "?";
		try {
			PreparedStatement ps = c.prepareStatement(s);
			try {
				ps.setLong(1, pKey);
				ps.setInt(2, 0);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getInt("count");
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	public static int countRows(long pExclusion, int pConstant, String pTable, String pField, String pReferenceField) {
		// pConstant is returned only when the query fails. A count query always yields one row,
		// which overwrites it even when the count is 0.
		int r = pConstant;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pReferenceField);
		String s = "select count(" + x1 + ") as count from " + x2 + " where " + x3 + "=?";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pExclusion);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getInt("count");
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	/**
	 * Returns 0 on failure as well as when nothing matches.
	 */
	private static int countRowsMatching(long pExclusion, String pTable, String pField, String pRefField, String pConstantField, int pConstantValue) {
		int r = 0;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String x3 = spacesToUnderscores(pRefField);
		String x4 = spacesToUnderscores(pConstantField);
		String s = "select count(" + x1 + ") as count from " + x2 + " where " + x3 + "=? and " + x4 + "=?";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pExclusion);
				ps.setInt(2, pConstantValue);
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getInt("count");
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	/**
	 * Counts non-null pField values over the whole table; a failed query also gives 0.
	 */
	private static int countAll(String pTable, String pField) {
		int r = 0;
		String x1 = spacesToUnderscores(pField);
		String x2 = spacesToUnderscores(pTable);
		String s = "select count(" + x1 + ") as count from " + x2 + "";
		{
			PreparedStatement ps = prepareStatement(s);
			try {
				try {
					ResultSet rs = ps.executeQuery();
					try {
						if(rs.next()) {
							r = rs.getInt("count");
						}
					} finally {
						try { if(rs != null) rs.close(); } catch(Throwable x) { ; }
					}
				} catch(SQLException x) {
					;
				}
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		}
		return r;
	}
	
	/**
	 * Returns the number of rows changed, or -1 when the update fails.
	 */
	public static int updateLong(String pTable, String pField, String pReferenceField, long pReferenceKey, long pValue) {
		int r = -1;
		String s = "update " + spacesToUnderscores(pTable) + " set " + spacesToUnderscores(pField) + "=? where " + spacesToUnderscores(pReferenceField) + "=?";
		try {
			PreparedStatement ps = prepareStatement(s);
			try {
				ps.setLong(1, pValue);
				ps.setLong(2, pReferenceKey);
				r = ps.executeUpdate();
			} finally {
				try { if(ps != null) ps.close(); } catch(Throwable x) { ; }
			}
		} catch(SQLException x) {
			;
		}
		return r;
	}
	
	private static int setFlag(String pTable, String pField, String pReferenceField, long pReferenceKey) { // only false->true
		int r = -1;
		String s = "update " + spacesToUnderscores(pTable) + " set " + spacesToUnderscores(pField) + "=? where " + spacesToUnderscores(pReferenceField) + "=?";
		{
			PreparedStatement ps = prepareStatement(s);
			try {
				// The flag is always written as 1; nothing here clears it.
				ps.setInt(1, 1);
				ps.setLong(2, pReferenceKey);
				try {
					r = ps.executeUpdate();
				} finally {
					;
				}
			} catch(SQLException x) {
				;
			} finally {
				try { 
					if(ps != null) {
						ps.close(); 
					}
				} catch(Throwable x) { ; }
			}
		}
		return r;
	}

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
    return getLongOrDefault(productId, "medical_check_up", "id", "order_id", 0L);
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
    String fromId = "select max(id) as check_id from warehouse_stock where category=4 and product_id=?";
    try (PreparedStatement st = prepareStatement(fromId)) {
      st.setLong(1, productId);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          idA = rs.getLong("check_id");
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
    String fromId = "select max(id) as check_id from warehouse_stock where category=4 and product_id=? and created_date < ?";
    try (PreparedStatement st = prepareStatement(fromId)) {
      st.setLong(1, productId);
      st.setDate(2, filterDate);
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) {
          idA = rs.getLong("check_id");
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
    for (int i = 0; i < productTypes.size(); i++) {
      ValidationResult r = (ValidationResult) productTypes.elementAt(i);
      if (r.getCode() == id) {
        result = r.getMessage();
        break;
      }
    }
    return result;
  }

  public static String findLabelWithSuffix(int id) {
    String s = "";
    for (int i = 0; i < accountTypes.size(); i++) {
      ValidationResult r = (ValidationResult) accountTypes.elementAt(i);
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
    return (String) orderStates.getOrDefault(workflowId, "");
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
        long userId = findSystemUserId(authName);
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
                        userId = findSystemUserId(user);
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
        long userId = findSystemUserId(authName);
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

/*
 * Static helpers that render medical check-up results as HTML strings for display or printing.
 */

	/**
	 * Builds one check-up report as an HTML string: company, header setting, check-up number, date
	 * and user, then a four-column table of result groups and their reported lines, then the
	 * footer. Query errors go to a dialog and the partial document is still returned.
	 */
	private static String buildMedicalCheckUpHtml(Component parent, long saleOrderID, long medicalCheckupID) {
		StringBuilder sbBuff;
		try {
			String companyName = "";
			long contactID = 0;

//			get info from medical_check_up
			String fDate = formatDate(findDate(medicalCheckupID, "medical_check_up", "created_date"));
			String username = describeContact(findSystemUserId(findString("medical_check_up", "system_user", medicalCheckupID)), false, true);

//			try get info from the sale order
			final String SQL = "select contact_id, note from sale_order where id=?";
			// SQL errors are shown to the user and the report is still built. If the order is
			// missing or fails to load, contactID stays 0 and the company name stays empty.
			try (PreparedStatement ps = prepareStatement(SQL)) {
				ps.setLong(1, saleOrderID);

				try (ResultSet rsl = ps.executeQuery()) {
					if (rsl.next()) {
						contactID = rsl.getLong("contact_id");
						companyName = describeContact(contactID, true, false);
						rsl.getString("note");
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}

			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff = new StringBuilder();
			sbBuff.append("<html><head>");
			// The black table background shows through the one-pixel cellspacing between white
			// cells, which draws the grid lines, so cellspacing and this style must change
			// together.
			sbBuff.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
			sbBuff.append("</head>");
			sbBuff.append("<body>" + "<br>");

			sbBuff.append(decodeText("line_break_medical_1"));

			sbBuff.append(getSetting("print_header_medical_check_up_1") + "<br><br>");

			sbBuff.append(companyName + "<br><br>");
			sbBuff.append("Medical Check-Up: " + generateMedicalCheckUpNumber(medicalCheckupID) + "<br>");
			sbBuff.append("Date: " + fDate + "<br>");
			sbBuff.append("User: " + username + "<br>");

			sbBuff.append("<table width='100%' cellspacing='1' cellpadding='2'>");
			sbBuff.append(
					"<tr><td width='30%'><b>Check-Up</b></td><td width='20%'><b>Result</b></td><td><b>Unit</b></td><td width='30%'><b>Reference</b></td></tr>");

//			get rows = medical check up result
			final String SQL2 = "select id, name from medical_check_up_result where check_up_id=? order by id asc";
			try (PreparedStatement ps = prepareStatement(SQL2)) {
				ps.setLong(1, medicalCheckupID);

				try (ResultSet rsl = ps.executeQuery()) {
					while (rsl.next()) {
						long medicalCheckupResultID = rsl.getLong("id");

//						if there are meaningful entries (report > 0)
						if (countWhere(medicalCheckupResultID, "medical_check_up_result_line", "check_up_result_id", "report", ">") > 0) {
							String medicalCheckupResultName = rsl.getString("name");
//							add the medical check up result to the report
							sbBuff.append("<tr>");
							sbBuff.append("<td colspan='4'><b>" + medicalCheckupResultName + "</b></td>");
							sbBuff.append("</tr>");

//							get all the lines (= medical check up items) and add them to the report, only add check up items where report > 0
							final String SQL3 = "select name, result, unit, report, report_2 from medical_check_up_result_line where check_up_result_id=? order by id asc";
							try (PreparedStatement ps2 = prepareStatement(SQL3)) {
								ps2.setLong(1, medicalCheckupResultID);

								try (ResultSet rsl2 = ps2.executeQuery()) {
									while (rsl2.next()) {
										// Lines with report of zero or less are read but never
										// printed.
										if (rsl2.getInt("report") > 0) {
//											get the values to be added to the print table
											String medicalCheckUpName = rsl2.getString("name");
											String medicalCheckUpReferenceName = findStringByColumn("medical_check_up_reference", "name_2", "name", medicalCheckUpName);
											// Falls back to the line's own name when the reference
											// has no name_2 for it.
											if (medicalCheckUpReferenceName.isEmpty()) {
												medicalCheckUpReferenceName = medicalCheckUpName;
											}

//											check up unit
											String medicalCheckUpUnit = nullToEmpty(rsl2.getString("unit"));

											String medicalCheckUpUnitFromReference = findStringByColumn("medical_check_up_reference", "unit", "name", medicalCheckUpName);
											if (medicalCheckUpUnitFromReference.isEmpty()) {
												medicalCheckUpUnitFromReference = medicalCheckUpUnit;
											}
											// A unit stored on the result line wins over the
											// reference unit. The reference unit is used only when
											// the line's unit is empty, e.g. line "" with
											// reference "mg/dL" gives "mg/dL", while line "g/L"
											// gives "g/L".
											if (!medicalCheckUpUnit.isEmpty()) {
												medicalCheckUpUnitFromReference = medicalCheckUpUnit;
											}

//											standard values
											String contactSex = findContactColumn(contactID, "sex");
											String medicalCheckUpStandardValue = "";
											// Sex is compared case-insensitively. "F" reads
											// standard_2 and "M" reads standard_3; any other
											// value, including empty, leaves the Reference cell
											// blank.
											if (contactSex.equalsIgnoreCase("F")) {
												medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_2", "name", medicalCheckUpName);
											} else if (contactSex.equalsIgnoreCase("M")) {
												medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_3", "name", medicalCheckUpName);
											}

//											result
											String resultText = escapeHtml(nullToEmpty(rsl2.getString("result")));
											// A report_2 flag marks the result. If the tag setting
											// (default "*") decodes to a colour, the result is
											// wrapped in a font tag of that colour; otherwise the
											// tag text is appended after a space, e.g. "7.2"
											// becomes "7.2 *".
											if (rsl2.getInt("report_2") > 0) {
												String appendText = loadConfigValueOrDefault("tag_medical_check_up", "*");
												Color col = decodeColor(appendText, null);
												if (col != null) {
//													append as html color
													resultText = "<font color='" + colorToHex(col) + "'>" + resultText + "</font>";
												} else {
													resultText = resultText + " " + appendText;
												}
											}

//											add to the document
											sbBuff.append("<tr>");
											sbBuff.append("<td>" + escapeHtml(medicalCheckUpReferenceName) + "</td>");
											sbBuff.append("<td align='right'>" + resultText + "</td>");
											// Three non-breaking spaces keep the unit apart from
											// the right-aligned result in the previous column.
											sbBuff.append("<td>&nbsp;&nbsp;&nbsp;" + escapeHtml(medicalCheckUpUnitFromReference) + "</td>");
											sbBuff.append("<td>" + escapeHtml(medicalCheckUpStandardValue) + "</td>");
											sbBuff.append("</tr>");
										}
									}
								} catch (SQLException e) {
									showError(parent, getSqlErrorMessage(e));
								}
							} catch (SQLException e) {
								showError(parent, getSqlErrorMessage(e));
							}

						}
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}
			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff.append("</table>");
			sbBuff.append("<br>");
			// Uses the product name as the footer when the setting is absent.
			sbBuff.append(loadConfigValueOrDefault("print_footer_medical_check_up_1", AppVersion.productName));
			sbBuff.append("</body></html>");

		} catch (Throwable ex) {
			// Any failure is rethrown unchecked. Because this catch always throws, sbBuff is
			// definitely assigned at the return.
			throw rethrowUnchecked(ex);
		}

		return sbBuff.toString();
	}

	public static String getMedicalCheckUpHtml(Component parent, long saleOrderID, long medicalCheckupID) {
		return buildMedicalCheckUpHtml(parent, saleOrderID, medicalCheckupID);
	}

	/**
	 * Builds one HTML document with every check-up of a contact, newest order first. Each check-up
	 * gets its own table, and orders without a check-up add nothing.
	 */
	private static String buildContactMedicalHistoryHtml(Component parent, long contactID) {
		StringBuilder sbBuff;
		try {

// create a stringbuilder to create the html document
			sbBuff = new StringBuilder();
			sbBuff.append("<html><head>");
			sbBuff.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
			sbBuff.append("</head>");
			sbBuff.append("<body>");

//			try get info from the sale order
			final String ALLORDERS = "select * from sale_order where workflow <> ? AND contact_id=? order by created_date desc";
			try (PreparedStatement ps = prepareStatement(ALLORDERS)) {
				// Orders with an empty workflow are excluded. Under SQL comparison rules, a NULL
				// workflow is excluded as well.
				ps.setString(1, "");
				ps.setLong(2, contactID);
				try (ResultSet rsl = ps.executeQuery()) {
					while (rsl.next()) {
						long saleOrderID = rsl.getLong("id");
						rsl.getString("note");
//						find the medical check up ID
						long medicalCheckupID = findMedicalCheckUpId(saleOrderID);

//						add the document
//						if medical check up found
						if (medicalCheckupID >= 1) {
							String fDate = formatDate(findDate(medicalCheckupID, "medical_check_up", "created_date"));
							String username = describeContact(findSystemUserId(findString("medical_check_up", "system_user", medicalCheckupID)), false, true);

							sbBuff.append("Medical Check-Up: " + generateMedicalCheckUpNumber(medicalCheckupID) + "<br>");
							sbBuff.append("Date: " + fDate + "<br>");
							sbBuff.append("User: " + username + "<br>");

							sbBuff.append("<table width='100%' cellspacing='1' cellpadding='2'>");
							sbBuff.append("<tr><td width='30%'><b>Check-Up</b></td><td width='20%'><b>Result</b></td><td><b>Unit</b></td><td width='30%'><b>Reference</b></td></tr>");

//							get rows = medical check up result
							final String SQL2 = "select id, name from medical_check_up_result where check_up_id=? order by id asc";
							try (PreparedStatement ps2 = prepareStatement(SQL2)) {
								ps2.setLong(1, medicalCheckupID);

								try (ResultSet rsl2 = ps2.executeQuery()) {
									while (rsl2.next()) {
										long medicalCheckupResultID = rsl2.getLong("id");

//										if there are meaningful entries (report > 0)
										if (countWhere(medicalCheckupResultID, "medical_check_up_result_line", "check_up_result_id", "report", ">") > 0) {
											String medicalCheckupResultName = rsl2.getString("name");
//											add the medical check up result to the report
											sbBuff.append("<tr>");
											sbBuff.append("<td colspan='4'><b>" + medicalCheckupResultName + "</b></td>");
											sbBuff.append("</tr>");

//											get all the lines (= medical check up items) and add them to the report, only add check up items where report > 0
											final String SQL3 = "select name, result, unit, report, report_2 from medical_check_up_result_line where check_up_result_id=? order by id asc";
											try (PreparedStatement ps3 = prepareStatement(SQL3)) {
												ps3.setLong(1, medicalCheckupResultID);

												try (ResultSet rsl3 = ps3.executeQuery()) {
													while (rsl3.next()) {
														if (rsl3.getInt("report") > 0) {
//															get the values to be added to the print table
															String medicalCheckUpName = rsl3.getString("name");
															String medicalCheckUpReferenceName = findStringByColumn("medical_check_up_reference", "name_2", "name", medicalCheckUpName);
															if (medicalCheckUpReferenceName.isEmpty()) {
																medicalCheckUpReferenceName = medicalCheckUpName;
															}

//															check up unit
															String medicalCheckUpUnit = nullToEmpty(rsl3.getString("unit"));

															String medicalCheckUpUnitFromReference = findStringByColumn("medical_check_up_reference", "unit", "name", medicalCheckUpName);
															if (medicalCheckUpUnitFromReference.isEmpty()) {
																medicalCheckUpUnitFromReference = medicalCheckUpUnit;
															}
															if (!medicalCheckUpUnit.isEmpty()) {
																medicalCheckUpUnitFromReference = medicalCheckUpUnit;
															}

//															standard values
															String contactSex = findContactColumn(contactID, "sex");
															String medicalCheckUpStandardValue = "";
															if (contactSex.equalsIgnoreCase("F")) {
																medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_2", "name", medicalCheckUpName);
															} else if (contactSex.equalsIgnoreCase("M")) {
																medicalCheckUpStandardValue = findStringByColumn("medical_check_up_reference", "standard_3", "name", medicalCheckUpName);
															}

//															result
															String resultText = escapeHtml(nullToEmpty(rsl3.getString("result")));
															if (rsl3.getInt("report_2") > 0) {
																String appendText = loadConfigValueOrDefault("tag_medical_check_up", "*");
																Color col = decodeColor(appendText, null);
																if (col != null) {
//																	append as html color
																	resultText = "<font color='" + colorToHex(col) + "'>" + resultText + "</font>";
																} else {
																	resultText = resultText + " " + appendText;
																}
															}

//															add to the document
															sbBuff.append("<tr>");
															sbBuff.append("<td>" + escapeHtml(medicalCheckUpReferenceName) + "</td>");
															sbBuff.append("<td align='right'>" + resultText + "</td>");
															sbBuff.append("<td>&nbsp;&nbsp;&nbsp;" + escapeHtml(medicalCheckUpUnitFromReference) + "</td>");
															sbBuff.append("<td>" + escapeHtml(medicalCheckUpStandardValue) + "</td>");
															sbBuff.append("</tr>");
														}
													}
												} catch (SQLException e) {
													showError(parent, getSqlErrorMessage(e));
												}
											} catch (SQLException e) {
												showError(parent, getSqlErrorMessage(e));
											}
										}
									}
								} catch (SQLException e) {
									showError(parent, getSqlErrorMessage(e));
								}
							} catch (SQLException e) {
								showError(parent, getSqlErrorMessage(e));
							}

							sbBuff.append("</table>");
							// The rule separates consecutive check-ups and is written only after a
							// check-up was added.
							sbBuff.append("<br><hr><br>");
						}
					}
				} catch (SQLException e) {
					showError(parent, getSqlErrorMessage(e));
				}
			} catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}

			sbBuff.append("</body></html>");
		} catch (Throwable ex) {
			// Any failure is rethrown unchecked, and because this catch always throws, sbBuff is
			// definitely assigned at the return.
			throw rethrowUnchecked(ex);
		}

		return sbBuff.toString();
	}

	public static String getContactMedicalHistoryHtml(Component parent, long contactID) {
		return buildContactMedicalHistoryHtml(parent, contactID);
	}

	// Throws t unchanged, checked or not (T is inferred as RuntimeException); declared to return
	// so callers can write "throw".
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

/*
 * Static data-access helpers. Every method catches SQLException itself, so callers get 0, false,
 * true or an empty result instead of an exception.
 */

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
                            && rs.getInt("quantity") * quantity > getStockQuantity(sourceProductId)) {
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
        return getLongOrDefault(productId, "warehouse_stock", "id", "product_id", 0L) > 0;
    }

    // Refreshes the quantity column of the kit row and of its stocked source product rows.
    public static void refreshKitQuantities(JTable table, long kitId) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int kitRow = findRowById(table, kitId);
        // The kit row is written before its sources. Sources that are not stocked keep their
        // current cell.
        model.setValueAt(formatLong(getStockQuantity(kitId), true), kitRow, 6);

        String sql = "select source_product_id from product_kit where kit_product_id=?";
        try (PreparedStatement pstmt = prepareStatement(sql)) {
            pstmt.setLong(1, kitId);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    long sourceProductId = rs.getLong("source_product_id");
                    if (isStockedProduct(sourceProductId)) {
                        int sourceQty = getStockQuantity(sourceProductId);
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
        // A missing or inactive account (no selection gives 0) stores nothing and counts 0.
        if (getAccountLabel(accountId).isEmpty()) return 0;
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
        // The fixed bounds need ACCOUNT_IDS2 to hold at least 9 entries; purchaseAccountIds and adjustmentAccountIds
        // likewise need 6 and 2. Ids below 1, including the 0 for an unmapped key, count as
        // missing. Every key is queried, with no early exit.
        for (int i = 0; i < 9; i++) {
            if (getCategory1Account(ACCOUNT_IDS2[i]) < 1)
                missing++;
        }
        return missing == 0;
    }

    // True when each of the 6 category 2 keys has an account.
    public static boolean hasCategory2Configured() {
        int missing = 0;
        for (int i = 0; i < 6; i++) {
            if (getCategory2Account(purchaseAccountIds[i]) < 1)
                missing++;
        }
        return missing == 0;
    }

    // True when each of the 2 category 3 keys has an account.
    public static boolean hasCategory3Configured() {
        int missing = 0;
        for (int i = 0; i < 2; i++) {
            if (getCategory3Account(adjustmentAccountIds[i]) < 1)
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
                    long checkUpId = queryLongWithConnection(conn, saleOrderId, "medical_check_up", "id", "order_id");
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

    /**
     * True when any row with this reference has account type 5.
     */
    public static boolean hasIncomeJournals(long thisId) {
      if (countRowsMatching(thisId, "journal_journal", "reference_id", "reference_id", "account_type", 5) > 0) return true;
      else return false;
    }
     
    // returns the credit, debit or cost account of an income account, depending on 'version'
    private static long getIncomeAccountId(long thisId, int version) {
		  // Zero means "none": an unknown version, a missing row and an SQL error all return it.
		  long thisLong = 0;
		  String thisField = "";
		  if      (version == 1) thisField = "account_id_credit";
		  else if (version == 2) thisField = "account_id_debit";
		  else if (version == 3) thisField = "account_id_cost";
		  if (thisField.isEmpty()) return thisLong;
		  String sql = "";
      sql = "select " + thisField + " from account_income where id=?";
		  try (PreparedStatement statement = prepareStatement(sql)) {
        statement.setLong(1, thisId);
        try (ResultSet rs = statement.executeQuery()) {
          if (rs.next()) {
            thisLong = rs.getLong(thisField);
          }
        } catch (SQLException e) {
        }
      } catch (SQLException e) {
      }
		  return thisLong;
    }
    public static long getIncomeCreditAccount(long thisId) { return getIncomeAccountId(thisId, 1); }
    public static long getIncomeDebitAccount(long thisId)  { return getIncomeAccountId(thisId, 2); }
    public static long getIncomeCostAccount(long thisId)   { return getIncomeAccountId(thisId, 3); }
    
    public static boolean hasIncomeAccounts() {
      if (countAll("account_income", "id") > 0) return true;
      else return false;
    }
    public static String getIncomeAccountName(long thisId) {
      return findString("account_income", "name", thisId);
    }

    /**
     * Same test as hasIncomeJournals, for the third-party payments (account type 1023) that
     * postIncomePayments books on an account_income category.
     */
    public static boolean isIncomeInUse(long thisId) {
      if (countRowsMatching(thisId, "journal_journal", "reference_id", "reference_id", "account_type", 1023) > 0) return true;
      else return false;
    }

    // returns the credit or debit account of a manual account, depending on 'version'
    private static long getManualAccountId(long thisId, int version) {
      // Only versions 1 and 2 exist here, as manual accounts have no cost account. Anything else
      // returns 0, as do a missing row and an SQL error.
      long thisLong = 0;      
      String thisField = "";
      if      (version == 1) thisField = "account_id_credit";
      else if (version == 2) thisField = "account_id_debit";
      if (thisField.isEmpty()) return thisLong;
      String sql = "";
      sql = "select " + thisField + " from account_manual where id=?";
      try (PreparedStatement statement = prepareStatement(sql)) {
        statement.setLong(1, thisId);
        try (ResultSet rs = statement.executeQuery()) {
          if (rs.next()) {
            thisLong = rs.getLong(thisField);
          }
        } catch (SQLException e) {
        }
      } catch (SQLException e) {
      }
      return thisLong;      
    }
    public static long getManualCreditAccount(long thisId) { return getManualAccountId(thisId, 1); }
    public static long getManualDebitAccount(long thisId) {  return getManualAccountId(thisId, 2); }
    
    public static boolean hasManualAccounts() {
      if (countAll("account_manual", "id") > 0) return true;
      else return false;
    }
    public static String getManualAccountName(long thisId) {
      return findString("account_manual", "name", thisId);
    }

    /**
     * Same test as hasIncomeJournals, for account type 99.
     */
    public static boolean hasOtherJournals(long thisId) {
      if (countRowsMatching(thisId, "journal_journal", "reference_id", "reference_id", "account_type", 99) > 0) return true;
      else return false;
    }
    private static BigDecimal getJournalAmount(long thisId, int version) {
		  // Null amounts are read as zero, so a one-sided row reports zero for the other side. A
		  // missing row, an unknown version or an SQL error also give zero.
		  BigDecimal thisDecimal = BigDecimal.ZERO;
		  String thisField = "";
		  if      (version == 1) thisField = "amount_credit";
		  else if (version == 2) thisField = "amount_debit";
		  if (thisField.isEmpty()) return thisDecimal;
		  String sql = "";
      sql = "select " + thisField + " from journal_journal where id=?";
		  try (PreparedStatement statement = prepareStatement(sql)) {
        statement.setLong(1, thisId);
        try (ResultSet rs = statement.executeQuery()) {
          if (rs.next()) {
            thisDecimal = nullToZero(rs.getBigDecimal(thisField));
          }
        } catch (SQLException e) {
        }
      } catch (SQLException e) {
      }
		  return thisDecimal;
    }
    public static BigDecimal getJournalCreditAmount(long thisId) { return getJournalAmount(thisId, 1); }
    public static BigDecimal getJournalDebitAmount(long thisId) {  return getJournalAmount(thisId, 2); }

    public static long getFirstJournalIdOfType5(long thisId) {
      return queryLongByIntKey(thisId, "journal_journal", "reference_id", "id", "account_type", 5);
    }

    public static long getFirstJournalIdOfType1023(long thisId) {
      return queryLongByIntKey(thisId, "journal_journal", "reference_id", "id", "account_type", 1023);
    }

    public static long getFirstJournalIdOfType99(long thisId) {
      return queryLongByIntKey(thisId, "journal_journal", "reference_id", "id", "account_type", 99);
    }
    public static long getFirstJournalIdByReference(long thisId) {
      return findFirstLong(thisId, "journal_journal", "id", "reference_id", "id", "asc");
    }
    public static long getFirstJournalIdByGroup(long thisId) {
      return findFirstLong(thisId, "journal_journal", "id", "group_id", "id", "asc");
    }
    /**
     * Type 1 selects credit rows and type 2 debit rows. Only amounts above zero count. Any other
     * type returns an empty list. Ids are kept once each, in result order. Any exception ends the
     * scan and returns what was collected so far.
     */
    private static List getGroupJournalIds(long groupId, int type) {
      List journals = new ArrayList();
      String where = "";
      if      (type == 1) where = "amount_credit";
      else if (type == 2) where = "amount_debit";
      if (where.isEmpty()) return journals;
      String sql = "select id from journal_journal where group_id=? and " + spacesToUnderscores(where) + " > 0";
      try (PreparedStatement statement = prepareStatement(sql)) {
        statement.setLong(1, groupId);
        try (ResultSet rs = statement.executeQuery()) {
          while (rs.next()) {
            long thisId = rs.getLong("id");
						if (!journals.contains(thisId)) journals.add(thisId);
          }
        }
      } catch(Exception e) {
      }
      return journals;
    }
    public static long getLastJournalIdInGroup(long thisId) {
      return findSecondLong(thisId, "journal_journal", "id", "group_id", "id", "asc");
    }
    public static long getGroupReferenceId(long groupId) {
      // Positive when this group points at another group. Negative when a later group has pointed
      // back at this one, per insertJournalEntry.
      return findFirstLong(groupId, "journal_journal", "reference_id_2", "group_id", "id", "asc");
    }
    /**
     * Sums one side of an account's rows in the half-open range [date1, date2). A row dated
     * exactly date2 falls into the next period. Null amounts count as zero, so 10.00, null and
     * 2.50 give 12.50. Any other version, or an SQL error, yields zero or a partial sum.
     */
    private static BigDecimal sumAmountBetween(long thisId, Date date1, Date date2, int version) {
      BigDecimal thisDecimal = BigDecimal.ZERO;
		  String thisField = "";
		  if      (version == 1) thisField = "amount_credit";
		  else if (version == 2) thisField = "amount_debit";
		  if (thisField.isEmpty()) return thisDecimal;
      String sql = "";
      sql = "select " + thisField + " from journal_journal where account_id=? and (created_date >= ? and created_date < ?) order by id";
      try (PreparedStatement statement = prepareStatement(sql)) {
        statement.setLong(1, thisId);
        statement.setDate(2, date1);
        statement.setDate(3, date2);
        try (ResultSet rs = statement.executeQuery()) {
          while(rs.next()) {
          thisDecimal = thisDecimal.add(nullToZero(rs.getBigDecimal(thisField)));
          }
        } catch (SQLException e) {
        }
      } catch (SQLException e) {
      }
			return thisDecimal;      
    }

	  /**
	   * Writes a balanced pair: a debit row, then a credit row with the same type, amount,
	   * description and references, both marked done=1. Returns the debit row's id (also the group
	   * id), or -1 if that row was never inserted. An SQLException after the debit insert still
	   * returns its id, with the error message.
	   */
	  private static NamedItem insertJournalEntry(int accountType, long debitAccountId, BigDecimal thisAmount, String thisDescription, long referenceId, long creditAccountId, long referenceId2, long referenceId3) {
      String errorMessage = "";
      long entryId = -1;
      String sql = "";
      sql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?)";
      try (PreparedStatement statement = prepareStatementWithKeys(sql)) {
        statement.setInt(1, accountType);
        statement.setLong(2, debitAccountId);
        statement.setBigDecimal(3, thisAmount);
        statement.setString(4, thisDescription);
        statement.setLong(5, referenceId);
        statement.setLong(6, referenceId2);
        statement.setLong(7, referenceId3);
        statement.setInt(8, 1);
        if (statement.executeUpdate() > 0) {
          ResultSet rs = statement.getGeneratedKeys();
          rs.next();
          entryId = rs.getLong(1); // the id of the debit entry also serves as the group id of the entry pair
          // The debit row becomes its own group first, so the credit row can join it. The credit
          // row is written only if this update hits a row.
          try (PreparedStatement groupStatement = prepareStatement("update journal_journal set group_id=? where id=?")) {
            groupStatement.setLong(1, entryId);
            groupStatement.setLong(2, entryId);
            if (groupStatement.executeUpdate() > 0) {
              // add the matching credit entry to the same group:
              try (PreparedStatement creditStatement = prepareStatement("insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                creditStatement.setInt(1, accountType);
                creditStatement.setLong(2, creditAccountId);
                creditStatement.setBigDecimal(3, thisAmount);
                creditStatement.setString(4, thisDescription);
                creditStatement.setLong(5, referenceId);
                creditStatement.setLong(6, entryId);
                creditStatement.setLong(7, referenceId2);
                creditStatement.setLong(8, referenceId3);
                creditStatement.setInt(9, 1);
                // With referenceId2 > 0, the new rows keep the positive id of the group they point
                // at. Every row of that group gets the negated new group id. A group referenced
                // twice keeps only the later back-link.
                if (creditStatement.executeUpdate() > 0 && referenceId2 > 0) {
                  // mark the referenced group with the negated id of the new group:
                  try (PreparedStatement referenceStatement = prepareStatement("update journal_journal set reference_id_2=? where group_id=?")) {
                    // For example, new group 57 referencing group 12 stores 12 on rows 57 and 58,
                    // and -57 on all rows of group 12.
                    referenceStatement.setLong(1, 0 - entryId);
                    referenceStatement.setLong(2, referenceId2);
                    referenceStatement.executeUpdate();
                  }
                }
              }
            }
          }
        }
      } catch (SQLException e) {
        errorMessage = getSqlErrorMessage(e);
      }
      return new NamedItem(entryId, errorMessage);
    }
    
    /**
     * Writes one journal group: a debit row for accountId, a credit row for fourthAccountId and,
     * when fifthAccountId is positive, a second credit row. It never changes auto-commit and never
     * commits or rolls back, so each statement follows the connection's current mode. The group id
     * is -1 only when the first insert fails. A later failure still returns the id along with the
     * SQL error text, so callers must check the message and not just the id.
     */
    private static NamedItem insertJournalEntries(long accountId, BigDecimal total1, String description, long thirdAccountId1, long fourthAccountId, long fifthAccountId, BigDecimal total2, BigDecimal total3, long fourthAccountAmount, long fifthAccountAmount){
        String errorMessage = "";
        long groupId = -1;
        //first insert into journal table first debit then credit entries
        String sql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?)";
        try(PreparedStatement pstm = prepareStatementWithKeys(sql)){
            pstm.setInt(1, 1029);
            pstm.setLong(2,accountId);
            pstm.setBigDecimal(3, total1);
            pstm.setString(4, description);
            pstm.setLong(5, thirdAccountId1);
            pstm.setLong(6, fourthAccountAmount);
            pstm.setLong(7, fifthAccountAmount);
            pstm.setInt(8,1); //done
            int id = pstm.executeUpdate();
            if(id > 0){
                // The group id is the generated key of the debit row, so a group is named after
                // its first row. The update below stamps that row with its own id so it matches
                // the rows inserted after it.
                ResultSet generatedKeys = pstm.getGeneratedKeys(); generatedKeys.next(); groupId = generatedKeys.getLong(1);
                try(PreparedStatement pst = prepareStatement("update journal_journal set group_id=? where id=?")){
                    pst.setLong(1, groupId);
                    pst.setLong(2, groupId);
                    id = pst.executeUpdate();
                    if(id>0){
                        try(PreparedStatement pst2 = prepareStatement("insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?, ?)")){
                            pst2.setInt(1, 1029);
                            pst2.setLong(2,fourthAccountId);
                            pst2.setBigDecimal(3, total2);
                            pst2.setString(4, description);
                            pst2.setLong(5, thirdAccountId1);
                            pst2.setLong(6, groupId);
                            pst2.setLong(7, fourthAccountAmount);
                            pst2.setLong(8, fifthAccountAmount);
                            pst2.setInt(9,1); //done
                            id = pst2.executeUpdate();
                            if(id > 0){
                                //credit 3rd account
                                if(fifthAccountId > 0) {
                                    try(PreparedStatement pst3 = prepareStatement("insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?, ?)")){
                                        pst3.setInt(1, 1029);
                                        pst3.setLong(2,fifthAccountId);
                                        pst3.setBigDecimal(3, total3);
                                        pst3.setString(4, description);
                                        pst3.setLong(5, thirdAccountId1);
                                        pst3.setLong(6, groupId);
                                        pst3.setLong(7, fourthAccountAmount);
                                        pst3.setLong(8, fifthAccountAmount);
                                        pst3.setInt(9,1); //done
                                        pst3.executeUpdate();
                                    }
                                }
                                //mark the referenced group with the negated new group id
                                if(fourthAccountAmount > 0) {
                                    try(PreparedStatement pst4 = prepareStatement("update journal_journal set reference_id_2=? where group_id=?")){
                                        // fourthAccountAmount is used here as the group id of an
                                        // earlier group. Example: new group 57 referencing group
                                        // 12 sets reference_id_2 to -57 on every row whose
                                        // group_id is 12.
                                        pst4.setLong(1, -groupId);
                                        pst4.setLong(2, fourthAccountAmount);
                                        pst4.executeUpdate();
                                    }
                                }
                            }
                        }
                    }
                }                
            }
        } catch (SQLException ex) { errorMessage = getSqlErrorMessage(ex); }
        //return msg that indicates success, info
        return new NamedItem(groupId, errorMessage);
    }
    
    /**
     * Same debit and credit pair as insertJournalEntries, but inside a transaction and with a
     * caller-supplied account type and done value. The credit row reuses total1, so both sides
     * carry the same amount.
     */
    private static NamedItem insertTypedJournalEntries(int accountType, long accountId, BigDecimal total1, String description, long thirdAccountId1, long fourthAccountId, long fourthAccountAmount, long fifthAccountAmount, int entryType){
        String errorMessage = "";
        long groupId = -1;
        setAutoCommit(false);
        //first insert into journal table first debit then credit entries
        String sql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?)";
        try(PreparedStatement pstm = prepareStatementWithKeys(sql)){
            pstm.setInt(1, accountType);
            pstm.setLong(2,accountId);
            pstm.setBigDecimal(3, total1);
            pstm.setString(4, description);
            pstm.setLong(5, thirdAccountId1);
            pstm.setLong(6, fourthAccountAmount);
            pstm.setLong(7, fifthAccountAmount);
            pstm.setInt(8,entryType); //done
            int id = pstm.executeUpdate();
            if(id > 0){
                ResultSet generatedKeys = pstm.getGeneratedKeys(); generatedKeys.next(); groupId = generatedKeys.getLong(1);
                try(PreparedStatement pst = prepareStatement("update journal_journal set group_id=? where id=?")){
                    pst.setLong(1, groupId);
                    pst.setLong(2, groupId);
                    id = pst.executeUpdate();
                    if(id>0){
                        try(PreparedStatement pst2 = prepareStatement("insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3, done) values(?, ?, ?, ?, ?, ?, ?, ?, ?)")){
                            pst2.setInt(1, accountType);
                            pst2.setLong(2,fourthAccountId);
                            pst2.setBigDecimal(3, total1);
                            pst2.setString(4, description);
                            pst2.setLong(5, thirdAccountId1);
                            pst2.setLong(6, groupId);
                            pst2.setLong(7, fourthAccountAmount);
                            pst2.setLong(8, fifthAccountAmount);
                            pst2.setInt(9,entryType); //done
                            id = pst2.executeUpdate();
                            if(id > 0){
                                //mark the referenced group with the negated new group id
                                if(fourthAccountAmount > 0) {
                                    try(PreparedStatement pstm2 = prepareStatement("update journal_journal set reference_id_2=? where group_id=?")){
                                        pstm2.setLong(1, -groupId);
                                        pstm2.setLong(2, fourthAccountAmount);
                                        pstm2.executeUpdate();
                                    }catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex);}
                                }
                                // Reached only after the debit row, its group id and the credit
                                // row were all written.
                                commitTransaction();
                            }
                        } catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex); }
                    }
                } catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex); }                
            }
        } catch (SQLException ex) { rollbackTransaction(); errorMessage = getSqlErrorMessage(ex); }
        
        //return msg that indicates success, info
        return new NamedItem(groupId, errorMessage);
    }
    
            
    
    /**
     * inserts transfer accounting and returns groupId
     * @return errorMessage + groupId
     */
    public static NamedItem insertJournalTransfer(long fromAccount, BigDecimal fromAmount, long toAccount, BigDecimal toAmount, long addsOn, long fiscalYearId, long dated){
        String errorMessage = "";
        long groupId = -1;
        // The credit equals both debits together: from 100 and to 25 give a credit of 125. With
        // toAmount zero the second debit is skipped and the credit is 100. A null amount throws
        // here, before auto-commit is switched off.
        BigDecimal sum = fromAmount.add(toAmount);
        //insert accounting entries disabling auto commit
        setAutoCommit(false);
        // Transfer rows carry an empty description, 0 in reference_id_2, the fiscal year in
        // reference_id and dated in reference_id_3, and leave the done column out.
        String sql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?)";
        try(PreparedStatement pstm = prepareStatementWithKeys(sql)){
            pstm.setInt(1, 102);
            pstm.setLong(2,fromAccount);
            pstm.setBigDecimal(3, fromAmount);
            pstm.setString(4, "");
            pstm.setLong(5, fiscalYearId);
            pstm.setLong(6, 0);
            pstm.setLong(7, dated);
            int id = pstm.executeUpdate();
            if(id > 0){
                ResultSet generatedKeys = pstm.getGeneratedKeys(); generatedKeys.next(); groupId = generatedKeys.getLong(1);
                try(PreparedStatement pst = prepareStatement("update journal_journal set group_id=? where id=?")){
                    pst.setLong(1, groupId);
                    pst.setLong(2, groupId);
                    id = pst.executeUpdate();
                    if(id>0){
                        //debit second account when it has a positive amount
                        if(toAmount.compareTo(BigDecimal.ZERO) > 0){
                            try(PreparedStatement pstm2 = prepareStatement("insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)")){
                                pstm2.setInt(1, 102);
                                pstm2.setLong(2,toAccount);
                                pstm2.setBigDecimal(3, toAmount);
                                pstm2.setString(4, "");
                                pstm2.setLong(5, fiscalYearId);
                                pstm2.setLong(6, groupId);
                                pstm2.setLong(7, 0);
                                pstm2.setLong(8, dated);
                                pstm2.executeUpdate();
                            }catch (SQLException ex){ rollbackTransaction(); return new NamedItem(groupId, getSqlErrorMessage(ex));}
                        }                        
                        //credit the summed amount to the receiving account
                        try(PreparedStatement pstm3 = prepareStatement("insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)")){
                            pstm3.setInt(1, 102);
                            pstm3.setLong(2,addsOn);
                            pstm3.setBigDecimal(3, sum);
                            pstm3.setString(4, "");
                            pstm3.setLong(5, fiscalYearId);
                            pstm3.setLong(6, groupId);
                            pstm3.setLong(7, 0);
                            pstm3.setLong(8, dated);
                            id = pstm3.executeUpdate();
                            if(id>0){
                                // The transaction commits only when the credit row reports an
                                // inserted row.
                                commitTransaction();
                            }
                        }catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex);}
                    }
                }catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex);}
            }
        }catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex);}
        
        // groupId stays -1 if the first insert failed. A set groupId with a non-empty message
        // means a later step failed.
        return new NamedItem(groupId, errorMessage);
    }

/*
 * Static data-access helpers for journal_journal and journal_income_payment. Every posting method
 * switches auto-commit off first, so all of its statements belong to one transaction that either
 * reaches commitTransaction or is rolled back in a catch.
 */


    /**
     * Posts one income receipt as a group of rows with account_type 1023. Up to two debit rows go
     * to toAccountId1 and toAccountId2, and one credit row for the sum of both amounts goes to
     * fromAccountId. The new group is then linked to each group id in ids, and those groups are
     * marked done.
     */
    public static NamedItem postIncomePayments(long toAccountId1, BigDecimal fromAmount1, long toAccountId2, BigDecimal fromAmount2, long fromAccountId, String memo, long incomeId, List ids) {
        // Stays empty unless a SQLException is caught; the first catch rolls back and returns
        // its message at once, so no later row is written outside the transaction.
        String error = "";
        // Stays -1 if the first insert reports no row or fails before its generated key is read.
        long journalGroupId = -1L;
        // The credit row always carries this full sum, e.g. 100.00 + 25.50 gives a credit of
        // 125.50. A null amount throws NullPointerException here, before any SQL runs.
        BigDecimal resolvedAmount = fromAmount1.add(fromAmount2);
        // Must precede the first insert so that every statement below shares one transaction and
        // can be undone by rollbackTransaction.
        setAutoCommit(false);
        // group_id is left out because the group id is this row's own generated id, which only
        // exists after the insert.
        String sql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?)";

        try {
           // Must be the key-returning variant; the row's generated id becomes the group id.
           PreparedStatement stmt = prepareStatementWithKeys(sql);
           Throwable stmtError = null;

           // Closes the statement whether or not the body throws. If close also fails, that error
           // is attached as suppressed to the original one, so the first failure is the one
           // propagated.
           try {
              stmt.setInt(1, 1023);
              stmt.setLong(2, toAccountId1);
              stmt.setBigDecimal(3, fromAmount1);
              stmt.setString(4, memo);
              stmt.setLong(5, incomeId);
              stmt.setLong(6, 0L);
              stmt.setLong(7, 0L);
              if (stmt.executeUpdate() > 0) {
                 ResultSet rs = stmt.getGeneratedKeys();
                 // Reads one key row without checking next(); the insert above creates exactly one
                 // row.
                 rs.next();
                 journalGroupId = rs.getLong(1);
                 // Stamps the first row with its own id, e.g. id 812 gets group_id 812. Later
                 // group_id queries then include this row along with the rows added below.
                 String secondSql = "update journal_journal set group_id=? where id=?";

                 try {
                    PreparedStatement secondStmt = prepareStatement(secondSql);
                    Throwable secondError = null;

                    try {
                       secondStmt.setLong(1, journalGroupId);
                       secondStmt.setLong(2, journalGroupId);
                       if (secondStmt.executeUpdate() > 0) {
                          // A second debit row is written only for a strictly positive amount. For
                          // zero the group has one debit, and the credit equals fromAmount1 alone.
                          if (fromAmount2.compareTo(BigDecimal.ZERO) > 0) {
                             String thirdSql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)";

                             try {
                                PreparedStatement thirdStmt = prepareStatement(thirdSql);
                                Throwable thirdError = null;

                                try {
                                   thirdStmt.setInt(1, 1023);
                                   thirdStmt.setLong(2, toAccountId2);
                                   thirdStmt.setBigDecimal(3, fromAmount2);
                                   thirdStmt.setString(4, memo);
                                   thirdStmt.setLong(5, incomeId);
                                   thirdStmt.setLong(6, journalGroupId);
                                   thirdStmt.setLong(7, 0L);
                                   thirdStmt.setLong(8, 0L);
                                   thirdStmt.executeUpdate();
                                } catch (Throwable thrown) {
                                   thirdError = thrown;
                                   throw thrown;
                                } finally {
                                   if (thirdStmt != null) {
                                      if (thirdError != null) {
                                         try {
                                            thirdStmt.close();
                                         } catch (Throwable closeError) {
                                            thirdError.addSuppressed(closeError);
                                         }
                                      } else {
                                         thirdStmt.close();
                                      }
                                   }

                                }
                             } catch (SQLException ex) {
                                rollbackTransaction();
                                error = getSqlErrorMessage(ex);
                                return new NamedItem(journalGroupId, error);
                             }
                          }

                          // The balancing credit row. It is written whether or not the second
                          // debit row was.
                          String fourthSql = "insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)";

                          try {
                             PreparedStatement fourthStmt = prepareStatement(fourthSql);
                             Throwable fourthError = null;

                             try {
                                fourthStmt.setInt(1, 1023);
                                fourthStmt.setLong(2, fromAccountId);
                                fourthStmt.setBigDecimal(3, resolvedAmount);
                                fourthStmt.setString(4, memo);
                                fourthStmt.setLong(5, incomeId);
                                fourthStmt.setLong(6, journalGroupId);
                                fourthStmt.setLong(7, 0L);
                                fourthStmt.setLong(8, 0L);
                                // Linking and settling happen only after the credit row is in
                                // place, and the commit sits inside this branch.
                                if (fourthStmt.executeUpdate() > 0) {
                                   if (0L <= 0L) {
                                      // Each element of ids must be a Long, or the cast throws
                                      // ClassCastException. An empty list writes no links and
                                      // marks nothing done, but the group still commits.
                                      for(int i = 0; i < ids.size(); ++i) {
                                         long id = ((Long)ids.get(i)).longValue();
                                         String fifthSql = "insert into journal_income_payment(journal_id, journal_id_2) values(?, ?)";

                                         try {
                                            PreparedStatement fifthStmt = prepareStatement(fifthSql);
                                            Throwable fifthError = null;

                                            try {
                                               // One link row per element, so a duplicate id yields
                                               // a duplicate link row.
                                               fifthStmt.setLong(1, journalGroupId);
                                               fifthStmt.setLong(2, id);
                                               fifthStmt.executeUpdate();
                                            } catch (Throwable thrown) {
                                               fifthError = thrown;
                                               throw thrown;
                                            } finally {
                                               if (fifthStmt != null) {
                                                  if (fifthError != null) {
                                                     try {
                                                        fifthStmt.close();
                                                     } catch (Throwable closeError) {
                                                        fifthError.addSuppressed(closeError);
                                                     }
                                                  } else {
                                                     fifthStmt.close();
                                                  }
                                               }

                                            }
                                         } catch (SQLException ex) {
                                            rollbackTransaction();
                                            error = getSqlErrorMessage(ex);
                                            return new NamedItem(journalGroupId, error);
                                         }
                                      }

                                      // Marks every row whose group_id equals the listed id.
                                      // Repeating an id only repeats the same update.
                                      for(int i = 0; i < ids.size(); ++i) {
                                         long id = ((Long)ids.get(i)).longValue();
                                         String sixthSql = "update journal_journal set done=1 where group_id=?";

                                         try {
                                            PreparedStatement sixthStmt = prepareStatement(sixthSql);
                                            Throwable sixthError = null;

                                            try {
                                               sixthStmt.setLong(1, id);
                                               sixthStmt.executeUpdate();
                                            } catch (Throwable thrown) {
                                               sixthError = thrown;
                                               throw thrown;
                                            } finally {
                                               if (sixthStmt != null) {
                                                  if (sixthError != null) {
                                                     try {
                                                        sixthStmt.close();
                                                     } catch (Throwable closeError) {
                                                        sixthError.addSuppressed(closeError);
                                                     }
                                                  } else {
                                                     sixthStmt.close();
                                                  }
                                               }

                                            }
                                         } catch (SQLException ex) {
                                            rollbackTransaction();
                                            error = getSqlErrorMessage(ex);
                                            return new NamedItem(journalGroupId, error);
                                         }
                                      }
                                   }

                                   // Makes everything since setAutoCommit(false) durable at once;
                                   // this is reached only when the credit row reports an inserted
                                   // row.
                                   commitTransaction();
                                }
                             } catch (Throwable thrown) {
                                fourthError = thrown;
                                throw thrown;
                             } finally {
                                if (fourthStmt != null) {
                                   if (fourthError != null) {
                                      try {
                                         fourthStmt.close();
                                      } catch (Throwable closeError) {
                                         fourthError.addSuppressed(closeError);
                                      }
                                   } else {
                                      fourthStmt.close();
                                   }
                                }

                             }
                          } catch (SQLException ex) {
                             rollbackTransaction();
                             error = getSqlErrorMessage(ex);
                          }
                       }
                    } catch (Throwable thrown) {
                       secondError = thrown;
                       throw thrown;
                    } finally {
                       if (secondStmt != null) {
                          if (secondError != null) {
                             try {
                                secondStmt.close();
                             } catch (Throwable closeError) {
                                secondError.addSuppressed(closeError);
                             }
                          } else {
                             secondStmt.close();
                          }
                       }

                    }
                 } catch (SQLException ex) {
                    rollbackTransaction();
                    error = getSqlErrorMessage(ex);
                 }
              }
           } catch (Throwable thrown) {
              stmtError = thrown;
              throw thrown;
           } finally {
              if (stmt != null) {
                 if (stmtError != null) {
                    try {
                       stmt.close();
                    } catch (Throwable closeError) {
                       stmtError.addSuppressed(closeError);
                    }
                  } else {
                     stmt.close();
                  }
               }

            }
         } catch (SQLException ex) {
            // Each SQLException catch rolls back the whole transaction and records the message.
            // The statement has already been closed by the finally block before this runs.
            rollbackTransaction();
            error = getSqlErrorMessage(ex);
         }

         // Hands back the group id, or -1, together with the last error message.
         return new NamedItem(journalGroupId, error);
      }

      /**
       * Mirror of postIncomePayments: up to two credit rows go to toAccountId1 and toAccountId2,
       * and one debit row for their sum goes to accountId. When journalId is positive, the earlier
       * group journalId is tagged with this group, the groups it settled are reopened, and its
       * links are removed.
       */
      public static NamedItem postPaymentPair(long toAccountId1, BigDecimal fromAmount1, long toAccountId2, BigDecimal fromAmount2, long accountId, String memo, long identityId, long journalId) {
         String error = "";
         long journalGroupId = -1L;
         // Debit total for accountId, e.g. 40.00 + 0 gives 40.00, with no second credit row.
         BigDecimal resolvedAmount = fromAmount1.add(fromAmount2);
         setAutoCommit(false);
         String sql = "insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?)";

         try {
            PreparedStatement stmt = prepareStatementWithKeys(sql);
            Throwable stmtError = null;

            try {
               stmt.setInt(1, 1023);
               stmt.setLong(2, toAccountId1);
               stmt.setBigDecimal(3, fromAmount1);
               stmt.setString(4, memo);
               stmt.setLong(5, identityId);
               // Every row of the new group carries journalId in reference_id_2; it is 0 when no
               // earlier group is referenced.
               stmt.setLong(6, journalId);
               stmt.setLong(7, 0L);
               if (stmt.executeUpdate() > 0) {
                  ResultSet rs = stmt.getGeneratedKeys();
                  rs.next();
                  journalGroupId = rs.getLong(1);
                  String secondSql = "update journal_journal set group_id=? where id=?";

                  try {
                     PreparedStatement secondStmt = prepareStatement(secondSql);
                     Throwable secondError = null;

                     try {
                        secondStmt.setLong(1, journalGroupId);
                        secondStmt.setLong(2, journalGroupId);
                        if (secondStmt.executeUpdate() > 0) {
                           // Only a strictly positive second amount produces a credit row.
                           if (fromAmount2.compareTo(BigDecimal.ZERO) > 0) {
                              String thirdSql = "insert into journal_journal (account_type, account_id, amount_credit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)";

                              try {
                                 PreparedStatement thirdStmt = prepareStatement(thirdSql);
                                 Throwable thirdError = null;

                                 try {
                                    thirdStmt.setInt(1, 1023);
                                    thirdStmt.setLong(2, toAccountId2);
                                    thirdStmt.setBigDecimal(3, fromAmount2);
                                    thirdStmt.setString(4, memo);
                                    thirdStmt.setLong(5, identityId);
                                    thirdStmt.setLong(6, journalGroupId);
                                    thirdStmt.setLong(7, journalId);
                                    thirdStmt.setLong(8, 0L);
                                    thirdStmt.executeUpdate();
                                 } catch (Throwable thrown) {
                                    thirdError = thrown;
                                    throw thrown;
                                 } finally {
                                    if (thirdStmt != null) {
                                       if (thirdError != null) {
                                          try {
                                             thirdStmt.close();
                                          } catch (Throwable closeError) {
                                             thirdError.addSuppressed(closeError);
                                          }
                                       } else {
                                          thirdStmt.close();
                                       }
                                    }

                                 }
                              } catch (SQLException ex) {
                                 rollbackTransaction();
                                 error = getSqlErrorMessage(ex);
                                 return new NamedItem(journalGroupId, error);
                              }
                           }

                           // The balancing debit row. It is written whether or not the second
                           // credit row was.
                           String fourthSql = "insert into journal_journal (account_type, account_id, amount_debit, description, reference_id, group_id, reference_id_2, reference_id_3) values(?, ?, ?, ?, ?, ?, ?, ?)";

                           try {
                              PreparedStatement fourthStmt = prepareStatement(fourthSql);
                              Throwable fourthError = null;

                              try {
                                 fourthStmt.setInt(1, 1023);
                                 fourthStmt.setLong(2, accountId);
                                 fourthStmt.setBigDecimal(3, resolvedAmount);
                                 fourthStmt.setString(4, memo);
                                 fourthStmt.setLong(5, identityId);
                                 fourthStmt.setLong(6, journalGroupId);
                                 fourthStmt.setLong(7, journalId);
                                 fourthStmt.setLong(8, 0L);
                                 if (fourthStmt.executeUpdate() > 0) {
                                    // Zero or negative journalId skips every step that touches the
                                    // earlier group and its links, and the group commits on its
                                    // own.
                                    if (journalId > 0L) {
                                       String fifthSql = "update journal_journal set reference_id_2=? where group_id=?";

                                       try {
                                          PreparedStatement fifthStmt = prepareStatement(fifthSql);
                                          Throwable fifthError = null;

                                          try {
                                             // Back-reference stored negated. For example, new
                                             // group 812 referencing group 500 sets reference_id_2
                                             // = -812 on group 500's rows, while group 812's rows
                                             // hold +500.
                                             fifthStmt.setLong(1, -journalGroupId);
                                             fifthStmt.setLong(2, journalId);
                                             fifthStmt.executeUpdate();
                                          } catch (Throwable thrown) {
                                             fifthError = thrown;
                                             throw thrown;
                                          } finally {
                                             if (fifthStmt != null) {
                                                if (fifthError != null) {
                                                   try {
                                                      fifthStmt.close();
                                                   } catch (Throwable closeError) {
                                                      fifthError.addSuppressed(closeError);
                                                   }
                                                } else {
                                                   fifthStmt.close();
                                                }
                                             }

                                          }
                                       } catch (SQLException ex) {
                                          rollbackTransaction();
                                          error = getSqlErrorMessage(ex);
                                          return new NamedItem(journalGroupId, error);
                                       }

                                       // Collects the linked ids first, because the links are
                                       // deleted further down.
                                       ArrayList list = new ArrayList();
                                       String sixthSql = "select journal_id_2 from journal_income_payment where journal_id=?";

                                       try {
                                          PreparedStatement sixthStmt = prepareStatement(sixthSql);
                                          Throwable sixthError = null;

                                          try {
                                             sixthStmt.setLong(1, journalId);

                                             try {
                                                ResultSet rs2 = sixthStmt.executeQuery();
                                                Throwable rsError = null;

                                                try {
                                                   while(rs2.next()) {
                                                      // getLong returns a primitive that is boxed here, so
                                                      // the cast to Long in the loop below holds.
                                                      list.add(rs2.getLong("journal_id_2"));
                                                   }
                                                } catch (Throwable thrown) {
                                                   rsError = thrown;
                                                   throw thrown;
                                                } finally {
                                                   if (rs2 != null) {
                                                      if (rsError != null) {
                                                         try {
                                                            rs2.close();
                                                         } catch (Throwable closeError) {
                                                            rsError.addSuppressed(closeError);
                                                         }
                                                      } else {
                                                         rs2.close();
                                                      }
                                                   }

                                                }
                                             } catch (SQLException ex) {
                                                rollbackTransaction();
                                                error = getSqlErrorMessage(ex);
                                                return new NamedItem(journalGroupId, error);
                                             }
                                          } catch (Throwable thrown) {
                                             sixthError = thrown;
                                             throw thrown;
                                          } finally {
                                             if (sixthStmt != null) {
                                                if (sixthError != null) {
                                                   try {
                                                      sixthStmt.close();
                                                   } catch (Throwable closeError) {
                                                      sixthError.addSuppressed(closeError);
                                                   }
                                                } else {
                                                   sixthStmt.close();
                                                }
                                             }

                                          }
                                       } catch (SQLException ex) {
                                          rollbackTransaction();
                                          error = getSqlErrorMessage(ex);
                                          return new NamedItem(journalGroupId, error);
                                       }

                                       // Clears done on the row whose id equals the stored value.
                                       // Because a group's first row has id equal to group_id,
                                       // this resets that first row of each linked group.
                                       for(int i = 0; i < list.size(); ++i) {
                                          long paymentId = ((Long)list.get(i)).longValue();
                                          String sevenSql = "update journal_journal set done=0 where id=?";

                                          try {
                                             PreparedStatement sevenStmt = prepareStatement(sevenSql);
                                             Throwable sevenError = null;

                                             try {
                                                sevenStmt.setLong(1, paymentId);
                                                sevenStmt.executeUpdate();
                                             } catch (Throwable thrown) {
                                                sevenError = thrown;
                                                throw thrown;
                                             } finally {
                                                if (sevenStmt != null) {
                                                   if (sevenError != null) {
                                                      try {
                                                         sevenStmt.close();
                                                      } catch (Throwable closeError) {
                                                         sevenError.addSuppressed(closeError);
                                                      }
                                                   } else {
                                                      sevenStmt.close();
                                                   }
                                                }

                                             }
                                          } catch (SQLException ex) {
                                             rollbackTransaction();
                                             error = getSqlErrorMessage(ex);
                                             return new NamedItem(journalGroupId, error);
                                          }
                                       }

                                       // Must run after the select above has read journal_id_2,
                                       // since the ids needed for the done=0 updates come only
                                       // from these link rows.
                                       String eightSql = "delete from journal_income_payment where journal_id=?";

                                       try {
                                          PreparedStatement eightStmt = prepareStatement(eightSql);
                                          Throwable eightError = null;

                                          try {
                                             eightStmt.setLong(1, journalId);
                                             eightStmt.executeUpdate();
                                          } catch (Throwable thrown) {
                                             eightError = thrown;
                                             throw thrown;
                                          } finally {
                                             if (eightStmt != null) {
                                                if (eightError != null) {
                                                   try {
                                                      eightStmt.close();
                                                   } catch (Throwable closeError) {
                                                      eightError.addSuppressed(closeError);
                                                   }
                                                } else {
                                                   eightStmt.close();
                                                }
                                             }

                                          }
                                       } catch (SQLException ex) {
                                          rollbackTransaction();
                                          error = getSqlErrorMessage(ex);
                                          return new NamedItem(journalGroupId, error);
                                       }
                                    }

                                    // Commits the credit rows, the debit row and any reversal
                                    // steps together; this is reached only when the debit row
                                    // reports an inserted row.
                                    commitTransaction();
                                 }
                              } catch (Throwable thrown) {
                                 fourthError = thrown;
                                 throw thrown;
                              } finally {
                                 if (fourthStmt != null) {
                                    if (fourthError != null) {
                                       try {
                                          fourthStmt.close();
                                       } catch (Throwable closeError) {
                                          fourthError.addSuppressed(closeError);
                                       }
                                    } else {
                                       fourthStmt.close();
                                    }
                                 }

                              }
                           } catch (SQLException ex) {
                              rollbackTransaction();
                              error = getSqlErrorMessage(ex);
                           }
                        }
                     } catch (Throwable thrown) {
                        secondError = thrown;
                        throw thrown;
                     } finally {
                        if (secondStmt != null) {
                           if (secondError != null) {
                              try {
                                 secondStmt.close();
                              } catch (Throwable closeError) {
                                 secondError.addSuppressed(closeError);
                              }
                           } else {
                              secondStmt.close();
                           }
                        }

                     }
                  } catch (SQLException ex) {
                     rollbackTransaction();
                     error = getSqlErrorMessage(ex);
                  }
               }
            } catch (Throwable thrown) {
               stmtError = thrown;
               throw thrown;
            } finally {
               if (stmt != null) {
                  if (stmtError != null) {
                     try {
                        stmt.close();
                     } catch (Throwable closeError) {
                        stmtError.addSuppressed(closeError);
                     }
                  } else {
                     stmt.close();
                  }
               }

            }
         } catch (SQLException ex) {
            rollbackTransaction();
            error = getSqlErrorMessage(ex);
         }

         // Same contract as postIncomePayments: the group id or -1, and the last SQL error message
         // or an empty string.
         return new NamedItem(journalGroupId, error);
      }

      /**
       * Shared path for the single-row type codes: journalId goes in the position before the 0L,
       * and the count argument is fixed at 1.
       */
      private static NamedItem postTypedEntry(int accountType, long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(accountType, accountId, amount, description, identityId, postDate, journalId, 0L, 1);
      }

      /**
       * account_type 5.
       */
      public static NamedItem postEntry(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(5, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * account_type 90. Its only caller (the stock adjustment) passes the quantity change as
       * journalId, so it goes after the 0L as in postEntry1011 and marks no other group.
       */
      public static NamedItem postEntry90(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(90, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      /**
       * account_type 99.
       */
      public static NamedItem postEntry99(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(99, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * account_type 1.
       */
      public static NamedItem postEntry1(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(1, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * Unlike postTypedEntry, journalId goes in the position after the 0L; postEntry1012 and
       * postEntry1021 use the same order.
       */
      public static NamedItem postEntry1011(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1011, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      public static NamedItem postEntry1012(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1012, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      public static NamedItem postEntry1021(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1021, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      /**
       * Same argument order as the 10xx variants with type 1022. It is the only entry point that
       * lets the caller choose the count instead of 1.
       */
      public static NamedItem postEntryWithCount(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId, int entryCount) {
         return insertTypedJournalEntries(1022, accountId, amount, description, identityId, postDate, 0L, journalId, entryCount);
      }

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
        return getDecimal(orderId, "sale_order", "total");
    }

    public static java.math.BigDecimal getSaleOrderDiscounts(long orderId) {
        return getDecimal(orderId, "sale_order", "discounts");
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

    // dropUser ignores return values, so a name that cannot be joined into the SQL text throws.
    private static void checkUserName(String userName) {
        if (userName == null || !isPlainIdentifier(spacesToUnderscores(userName))) {
            throw new IllegalArgumentException("Invalid user name: " + userName);
        }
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

/*
 * Static helpers for database users, permission summaries and sale order HTML reports. All state
 * is kept in static fields shared by every caller.
 */

    // Drops the database user and clears it from the contacts it was linked to.
    public static ValidationResult dropUser(String userName) {
        String errorMessage = "";
        int updated = 0;
        checkUserName(userName);
        // A user name cannot be bound as a parameter, so it is checked and put in the form
        // createUser gives it (spaces as underscores) before being
        // joined into the statement. Keep both calls ahead of this line.
        String dropSql = "drop user " + spacesToUnderscores(userName);

        try {
            PreparedStatement ps = prepareStatement(dropSql);
            Throwable throwable = null;

            try {
                ps.executeUpdate();
                ++updated;
            } catch (Throwable throwable1) {
                throwable = throwable1;
                throw throwable1;
            } finally {
                // This is an expanded try-with-resources. A failure while closing is attached as
                // suppressed to the error already in flight, so the statement's own error is the
                // one that reaches the SQLException handler. The same pattern wraps every
                // statement and result set in this class.
                if (ps != null) {
                    if (throwable != null) {
                        try {
                            ps.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    } else {
                        ps.close();
                    }
                }

            }
        } catch (SQLException sqlException) {
            errorMessage = getSqlErrorMessage(sqlException);
            // A failed drop resets the count to 0, but the contact update below still runs. If
            // that update succeeds, the result holds 1 together with this error message, so only a
            // count of 2 means both steps worked.
            updated = 0;
        }

        // Both sides are upper-cased, so links stored in any letter case are cleared. Cleared rows
        // hold an empty string, not NULL.
        String clearSql = "update system_contact set system_user='' where upper(system_user)=upper(?)";

        try {
            PreparedStatement ps = prepareStatement(clearSql);
            Throwable throwable = null;

            try {
                ps.setString(1, userName);
                ps.executeUpdate();
                ++updated;
            } catch (Throwable throwable1) {
                throwable = throwable1;
                throw throwable1;
            } finally {
                if (ps != null) {
                    if (throwable != null) {
                        try {
                            ps.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    } else {
                        ps.close();
                    }
                }

            }
        } catch (SQLException sqlException) {
            // This replaces any message from the drop and sets the count to 0, so a failure here
            // hides whether the drop itself went through.
            errorMessage = getSqlErrorMessage(sqlException);
            updated = 0;
        }

        return new ValidationResult(updated, errorMessage);
    }

    /**
     * Lists the access groups whose rule the given user satisfies, each name followed by a space.
     */
    public static String getPermissionSummary(String targetUser) {
        StringBuilder sb = new StringBuilder();

        // Each check uses the class's shared connection. The result is empty when no group is
        // satisfied.
        for (PrivilegeOwner group : (ArrayList<PrivilegeOwner>) PrivilegeRegistry.allGroups) {
            if (group.isSatisfied(connection, targetUser)) {
                sb.append(group.getName());
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Tells whether the current user may act on the user named in column 8 of the table.
     */
    public static boolean isCurrentUserOrAdmin(JTable table) {
        String selectedUser = cellText(table, 8);
        boolean allowed = false;

        // Admins and holders of anotherUser may act on any row. Everyone else may act only on a
        // row whose column 8 text, trimmed and compared ignoring case, equals appName. A null cell
        // is treated as empty.
        if (!isAdmin() && !hasPrivilege(PrivilegeRegistry.anotherUser)) {
            if (nullToEmpty(selectedUser).trim().equalsIgnoreCase(appName)) {
                allowed = true;
            }
        } else {
            allowed = true;
        }

        return allowed;
    }

    /**
     * Builds the sale order report HTML, one table per user in the list.
     */
    public static String buildOrderReport(Component owner, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date searchEnd, List modelList, String periodLabel, boolean isWithDisc) {
        BigDecimal grandTotal = BigDecimal.ZERO;
        BigDecimal grandPaid = BigDecimal.ZERO;
        BigDecimal grandRemainder = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append("<html><head>");
        reportBuilder.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        reportBuilder.append("</head>");
        reportBuilder.append("<body><br>");
        reportBuilder.append(decodeText("line_break_1"));
        reportBuilder.append("<b>" + periodLabel + "</b><br>");
        reportBuilder.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        reportBuilder.append("<br>");

        // There is one section per entry of modelList, each with its own counters. Each entry is
        // matched against system_user ignoring case.
        for (String groupName : (List<String>) modelList) {
            int subNo = 1;
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal subPaid = BigDecimal.ZERO;
            BigDecimal subRemainder = BigDecimal.ZERO;
            BigDecimal subDiscounts = BigDecimal.ZERO;

            reportBuilder.append("<b>" + groupName + "</b>");
            reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            reportBuilder.append("<tr>"
                    + "<td width='4%'><b>No.</b></td>"
                    + "<td width='9%'><b>ID</b></td>"
                    + "<td width='14%'><b>Date</b></td>"
                    + "<td width='17%'><b>Contact</b></td>"
                    + "<td width='14%'><b>Total " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Paid " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Remainder " + currencySuffix + "</b></td>"
                    + "<td width='14%'><b>Discount " + currencySuffix + "</b></td>"
                    + "</tr>");

            // workflow<>'' also leaves out rows whose workflow is NULL, since a comparison with
            // NULL is never true. The date range ends before searchEnd, while the heading prints
            // toDate, so the caller decides which dates are included.
            String subTotalSql = "select id, created_date, contact_id, total, discounts from sale_order where upper(system_user)=upper(?) and workflow<>? and created_date >= ? and created_date < ? order by created_date asc";

            try {
                PreparedStatement ps1 = prepareStatement(subTotalSql);
                Throwable throwable = null;

                try {
                    ps1.setString(1, groupName);
                    ps1.setString(2, "");
                    ps1.setDate(3, fromDate);
                    ps1.setDate(4, searchEnd);
                    ResultSet dataResult;

                    try {
                        dataResult = ps1.executeQuery();
                        Throwable throwableX = null;

                        try {
                            while (dataResult.next()) {
                                long orderId = dataResult.getLong("id");
                                // Orders for which hasSaleOrder is true are left out of the rows
                                // and all totals, and they do not use up a row number.
                                if (hasSaleOrder(orderId)) {
                                    continue;
                                }

                                String orderDate = formatTimestamp(dataResult.getTimestamp("created_date"));
                                String contactAbbr = describeContact(dataResult.getLong("contact_id"), true, false);
                                BigDecimal orderTotal = nullToZero(dataResult.getBigDecimal("total"));
                                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
                                String paidText = formatMoney(paid, true);
                                // The remainder is taken from the stored total before the discount
                                // option below is applied. For example, total 100, discounts 10
                                // and paid 40 give a remainder of 60 either way, while the Total
                                // column shows 110 when isWithDisc is set.
                                BigDecimal remainder = orderTotal.subtract(paid);
                                String remainderText = formatMoney(remainder, true);
                                BigDecimal discounts = nullToZero(dataResult.getBigDecimal("discounts"));
                                String discountsText = formatMoney(discounts, true);

                                // With isWithDisc the discount is added onto the row total, and so
                                // into the subtotal and grand total. The Discount column is shown
                                // and summed either way.
                                if (isWithDisc) {
                                    orderTotal = orderTotal.add(discounts);
                                }

                                String orderTotalText = formatMoney(orderTotal, true);
                                subTotal = subTotal.add(orderTotal);
                                subPaid = subPaid.add(paid);
                                subRemainder = subRemainder.add(remainder);
                                subDiscounts = subDiscounts.add(discounts);
                                reportBuilder.append("<tr>");
                                reportBuilder.append("<td align='right'>").append(subNo).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderId).append("</td>");
                                reportBuilder.append("<td>").append(orderDate).append("</td>");
                                reportBuilder.append("<td>").append(contactAbbr).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderTotalText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(paidText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(remainderText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(discountsText).append("</td>");
                                reportBuilder.append("</tr>");
                                ++subNo;
                            }
                        } catch (Throwable throwableX1) {
                            throwableX = throwableX1;
                            throw throwableX1;
                        } finally {
                            if (dataResult != null) {
                                if (throwableX != null) {
                                    try {
                                        dataResult.close();
                                    } catch (Throwable throwableX2) {
                                        throwableX.addSuppressed(throwableX2);
                                    }
                                } else {
                                    dataResult.close();
                                }
                            }

                        }
                    } catch (SQLException sqlException) {
                        // Errors while reading rows are reported here, and the loop moves on to
                        // the next user. Rows read before the failure stay in the table and in the
                        // subtotal. The statement is still closed by the outer finally.
                        showError(owner, getSqlErrorMessage(sqlException));
                    }
                } catch (Throwable throwable1) {
                    throwable = throwable1;
                    throw throwable1;
                } finally {
                    if (ps1 != null) {
                        if (throwable != null) {
                            try {
                                ps1.close();
                            } catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }
                        } else {
                            ps1.close();
                        }
                    }

                }
            } catch (SQLException sqlException) {
                // Errors while preparing, binding or closing the statement are also only shown.
                // The user still gets a subtotal row, which is zero if nothing was read.
                showError(owner, getSqlErrorMessage(sqlException));
            }

            // User subtotal uses the raw total column plus the selected discount mode.
            reportBuilder.append("<tr>");
            // The label spans No., ID, Date and Contact, so the four sums line up under their
            // columns.
            reportBuilder.append("<td align='right' colspan='4'>").append("Total (" + groupName + ")").append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subTotal, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subPaid, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subRemainder, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subDiscounts, true)).append("</td>");
            reportBuilder.append("</tr>");
            reportBuilder.append("</table>");
            reportBuilder.append("<br>");
            grandTotal = grandTotal.add(subTotal);
            grandPaid = grandPaid.add(subPaid);
            grandRemainder = grandRemainder.add(subRemainder);
            grandDiscounts = grandDiscounts.add(subDiscounts);
        }

        reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        reportBuilder.append("<tr>"
                + "<td width='25%'><b>Grand Total " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Paid " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Remainder " + currencySuffix + "</b></td>"
                + "<td width='25%'><b>Discount " + currencySuffix + "</b></td>"
                + "</tr>");

        reportBuilder.append("<tr>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandTotal, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandPaid, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandRemainder, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        reportBuilder.append("</tr>");

        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) without a rounding mode throws ArithmeticException if the grand total has
        // nonzero digits past two decimals. Shorter totals are padded, so 12.5 becomes 12.50.
        String moneyWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotal.setScale(2), ignoreZero);
        String currencyWord = getSetting("currency_name");
        // The words row is left out when the converter returns an empty string. The currency name
        // is appended only when it is set.
        if (!moneyWords.isEmpty()) {
            reportBuilder.append("<tr>");
            reportBuilder.append("<td colspan='4'>").append(moneyWords);
            if (!currencyWord.isEmpty()) {
                reportBuilder.append(" ").append(currencyWord);
            }
            reportBuilder.append("</td>");
            reportBuilder.append("</tr>");
        }
        reportBuilder.append("</table>");
        reportBuilder.append("<br>");
        // The footer calls toUpperCase on appName, so appName must be set before a report is
        // built.
        reportBuilder.append("<hr>".concat("Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>"));
        reportBuilder.append("</body></html>");
        return reportBuilder.toString();
    }

    /**
     * Builds the sale order line report HTML, grouped by system user or, for "Reference", by reference user.
     */
    public static String buildOrderLineReport(Component owner, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date searchEnd, List modelList, String periodLabel, boolean isWithDisc, String filterLabel) {
        int grandQuantity = 0;
        BigDecimal grandTotal = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder reportBuilder = new StringBuilder();
        reportBuilder.append("<html><head>");
        reportBuilder.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        reportBuilder.append("</head>");
        reportBuilder.append("<body><br>");
        reportBuilder.append(decodeText("line_break_1"));
        reportBuilder.append("<b>" + periodLabel + "</b><br>");
        reportBuilder.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        reportBuilder.append(filterLabel);
        reportBuilder.append("<br>");
        reportBuilder.append("<br>");

        // There is one section per entry of modelList, each with its own counters. The row number
        // counts lines, not orders.
        for (String groupName : (List<String>) modelList) {
            int subNo = 1;
            int subQuantity = 0;
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal subDiscounts = BigDecimal.ZERO;

            reportBuilder.append("<b>" + groupName + "</b>");
            reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            reportBuilder.append("<tr>"
                    + "<td width='4%'><b>No.</b></td>"
                    + "<td width='9%'><b>ID</b></td>"
                    + "<td width='14%'><b>Date</b></td>"
                    + "<td width='17%'><b>Contact</b></td>"
                    + "<td width='14%'><b>Product</b></td>"
                    + "<td width='10%'><b>Price " + currencySuffix + "</b></td>"
                    + "<td width='7%'><b>Quantity</b></td>"
                    + "<td width='14%'><b>Total " + currencySuffix + "</b></td>"
                    + "<td width='11%'><b>Discount " + currencySuffix + "</b></td>"
                    + "</tr>");

            // The left join behaves like an inner join: lines without a matching order have NULL
            // order columns, and those fail the workflow and date conditions.
            String subTotalSql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a left join sale_order b on a.order_id=b.id where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";

            // filterLabel both picks the grouping column and is printed in the heading. Only
            // "Reference", in any letter case, switches the query.
            if (filterLabel.equalsIgnoreCase("Reference")) {
                // Reference grouping compares reference_user directly, without the upper() used
                // for system_user, so whether case matters depends on the database collation.
                subTotalSql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a left join sale_order b on a.order_id=b.id where a.reference_user=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            }

            try {
                PreparedStatement ps1 = prepareStatement(subTotalSql);
                Throwable throwable = null;

                try {
                    ps1.setString(1, groupName);
                    ps1.setString(2, "");
                    ps1.setDate(3, fromDate);
                    ps1.setDate(4, searchEnd);
                    ResultSet dataResult;

                    try {
                        dataResult = ps1.executeQuery();
                        Throwable throwableX = null;

                        try {
                            while (dataResult.next()) {
                                long orderId = dataResult.getLong("order_id");
                                // This check runs per line, so every line of an order for which
                                // hasSaleOrder is true is left out. Rows are numbered by line, and
                                // an order ID repeats once for each of its lines.
                                if (hasSaleOrder(orderId)) {
                                    continue;
                                }

                                String orderDate = formatTimestamp(dataResult.getTimestamp("created_date"));
                                String contactAbbr = describeContact(dataResult.getLong("contact_id"), true, false);
                                String productAbbr = describeProduct(dataResult.getLong("product_id"), false);
                                int orderQuantity = dataResult.getInt("quantity");
                                BigDecimal itemPrice = nullToZero(dataResult.getBigDecimal("price"));
                                String itemPriceText = formatMoney(itemPrice, true);
                                // The line total is worked out as price times quantity, not read
                                // from a stored column. For example, price 2.50 and quantity 4
                                // give 10.00, or 11.00 with isWithDisc and discounts of 1.00.
                                BigDecimal orderTotal = itemPrice.multiply(BigDecimal.valueOf(orderQuantity));
                                BigDecimal discounts = nullToZero(dataResult.getBigDecimal("discounts"));
                                String discountsText = formatMoney(discounts, true);

                                // This works as in the order report: the Discount column is summed
                                // either way, and only the Total column changes.
                                if (isWithDisc) {
                                    orderTotal = orderTotal.add(discounts);
                                }

                                String orderTotalText = formatMoney(orderTotal, true);
                                subQuantity += orderQuantity;
                                subTotal = subTotal.add(orderTotal);
                                subDiscounts = subDiscounts.add(discounts);
                                reportBuilder.append("<tr>");
                                reportBuilder.append("<td align='right'>").append(subNo).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderId).append("</td>");
                                reportBuilder.append("<td>").append(orderDate).append("</td>");
                                reportBuilder.append("<td>").append(contactAbbr).append("</td>");
                                reportBuilder.append("<td>").append(productAbbr).append("</td>");
                                reportBuilder.append("<td align='right'>").append(itemPriceText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderQuantity).append("</td>");
                                reportBuilder.append("<td align='right'>").append(orderTotalText).append("</td>");
                                reportBuilder.append("<td align='right'>").append(discountsText).append("</td>");
                                reportBuilder.append("</tr>");
                                ++subNo;
                            }
                        } catch (Throwable throwableX1) {
                            throwableX = throwableX1;
                            throw throwableX1;
                        } finally {
                            if (dataResult != null) {
                                if (throwableX != null) {
                                    try {
                                        dataResult.close();
                                    } catch (Throwable throwableX2) {
                                        throwableX.addSuppressed(throwableX2);
                                    }
                                } else {
                                    dataResult.close();
                                }
                            }

                        }
                    } catch (SQLException sqlException) {
                        showError(owner, getSqlErrorMessage(sqlException));
                    }
                } catch (Throwable throwable1) {
                    throwable = throwable1;
                    throw throwable1;
                } finally {
                    if (ps1 != null) {
                        if (throwable != null) {
                            try {
                                ps1.close();
                            } catch (Throwable throwable2) {
                                throwable.addSuppressed(throwable2);
                            }
                        } else {
                            ps1.close();
                        }
                    }

                }
            } catch (SQLException sqlException) {
                showError(owner, getSqlErrorMessage(sqlException));
            }

            reportBuilder.append("<tr>");
            // Spanning six columns puts the quantity sum under Quantity and the money sums under
            // Total and Discount.
            reportBuilder.append("<td align='right' colspan='6'>").append("Total (" + groupName + ")").append("</td>");
            reportBuilder.append("<td align='right'>").append(formatLong(subQuantity, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subTotal, true)).append("</td>");
            reportBuilder.append("<td align='right'>").append(formatMoney(subDiscounts, true)).append("</td>");
            reportBuilder.append("</tr>");
            reportBuilder.append("</table>");
            reportBuilder.append("<br>");
            grandQuantity += subQuantity;
            grandTotal = grandTotal.add(subTotal);
            grandDiscounts = grandDiscounts.add(subDiscounts);
        }

        reportBuilder.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        reportBuilder.append("<tr>"
                + "<td width='33%'><b>Grand Quantity</b></td>"
                + "<td width='34%'><b>Total " + currencySuffix + "</b></td>"
                + "<td width='34%'><b>Discount " + currencySuffix + "</b></td>"
                + "</tr>");

        reportBuilder.append("<tr>");
        reportBuilder.append("<td align='right'>").append(formatLong(grandQuantity, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandTotal, true)).append("</td>");
        reportBuilder.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        reportBuilder.append("</tr>");

        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // The same precondition applies here. The summed price times quantity must have no nonzero
        // digits past two decimals, or setScale(2) throws.
        String moneyWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotal.setScale(2), ignoreZero);
        String currencyWord = getSetting("currency_name");
        if (!moneyWords.isEmpty()) {
            reportBuilder.append("<tr>");
            reportBuilder.append("<td colspan='3'>").append(moneyWords);
            if (!currencyWord.isEmpty()) {
                reportBuilder.append(" ").append(currencyWord);
            }
            reportBuilder.append("</td>");
            reportBuilder.append("</tr>");
        }
        reportBuilder.append("</table>");
        reportBuilder.append("<br>");
        // The footer calls toUpperCase on appName, so appName must be set before a report is
        // built.
        reportBuilder.append("<hr>".concat("Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>"));
        reportBuilder.append("</body></html>");
        return reportBuilder.toString();
    }

/*
 * Builds HTML stock-card reports for one product from warehouse_stock rows: one flat table or one
 * table per category, each with or without the cost price column. The four builders share the
 * header, footer and per-category contact and reference rules, so a change to those rules needs
 * repeating in all of them.
 */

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
        output.append(getStockQuantity(productId) + "<br>");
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
                    // A code absent from stockMoveTypes leaves the Category cell empty instead of
                    // failing.
                    String catName = (String) stockMoveTypes.getOrDefault(cat, "");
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
                    output.append(formatLong(quantity, true));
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
                    output.append(formatLong(stockQty, true));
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
        output.append(getStockQuantity(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        
        // The unchecked cast means an element of another type throws ClassCastException when it is
        // reached, after earlier tables are already built.
        for (ValidationResult category : (List<ValidationResult>) categories) {
            int rowNum = 1;
            // get has no fallback for a code missing from stockMoveTypes, unlike getOrDefault in
            // the flat report.
            output.append("<b>").append((String) stockMoveTypes.get(category.getCode())).append("</b>");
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
                        output.append(formatLong(quantity, true));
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
                        output.append(formatLong(stockQty, true));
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
        output.append(getStockQuantity(productId) + "<br>");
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
                    String catName = (String) stockMoveTypes.getOrDefault(cat, "");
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
                    output.append(formatLong(quantity, true));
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
                    output.append(formatLong(stockQty, true));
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
        output.append(getStockQuantity(productId) + "<br>");
        output.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        output.append("<br>");
        
        for (ValidationResult category : (List<ValidationResult>) categories) {
            int rowNum = 1;
            output.append("<b>").append((String) stockMoveTypes.get(category.getCode())).append("</b>");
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
                        output.append(formatLong(quantity, true));
                        output.append("</td>");
                        output.append("<td>");
                        output.append(contact);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(reference);
                        output.append("</td>");
                        output.append("<td align='right'>");
                        output.append(formatLong(stockQty, true));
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

/*
 * Static builders for the HTML reports, each over one date range. Each report uses endDate only
 * for the heading and passes realEndDate as an exclusive upper bound on created_date.
 */

	/**
	 * Builds an HTML report of the contact's purchase order lines that carry a discount.
	 */
	public static String purchaseOrderReport2(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title) {
		StringBuilder str = new StringBuilder();
		
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
		// total sums the subtotal of listed rows only, so it always matches the table. With no
		// listed rows it stays zero.
		BigDecimal netAmount, netTotal, total = BigDecimal.ZERO;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // There are eight header cells, matching the eight cells written for each row below.
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td><td width='13%'><b>User</b></td><td width='14%'><b>Product</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Discount</b></td><td width='18%'><b>Subtotal</b></td></tr>");
        final String sql = "select a.id, a.created_date, b.product_id, b.quantity, b.discount, b.discounts as total, a.system_user " +
			"from purchase_order_line b left join purchase_order a on b.order_id=a.id " +
			"where a.contact_id=? and a.created_date >= ? and a.created_date < ? order by a.created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setLong(1, contactId);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					final String product = describeProduct(result.getLong("product_id"), true);
					final int quantity = result.getInt("quantity");
					final String discount = formatMoney(netAmount = result.getBigDecimal("discount"), true);
					final String totalValue = formatMoney(netTotal = result.getBigDecimal("total"), true);
					final String user = nullToEmpty(result.getString("system_user")).toUpperCase();
					// only lines with a discount are listed
					if (netAmount.compareTo(BigDecimal.ZERO) != 0)
					{
						total = total.add(netTotal);
	                    str.append("<tr>");
	                    str.append("<td align='right'>");
	                    str.append(rowIndex);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(id);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(createdDate);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(user);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(product);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(formatLong(quantity, true));
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(discount);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(totalValue);
	                    str.append("</td>");
	                    str.append("</tr>");
	                    ++rowIndex;
	                }
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("<tr>");
		// The seven spanned cells are the columns before Subtotal, so the total lines up under
		// that column. This count must change if a column is added or removed.
		str.append("<td align='right' colspan='7'>");
		str.append("Total");
		str.append("</td>");
		str.append("<td align='right'>");
		str.append(formatMoney(total, true));
		str.append("</td>");
		str.append("</tr>");
        // Zeros are ignored only when the setting is exactly "1". Any other value keeps them.
        final boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) with no rounding mode pads values such as 12.5 to 12.50. It throws
        // ArithmeticException if the total has non-zero digits past the second decimal place.
        final String words = NumberToWords.toWords(getSetting("number_to_words_language"), total.setScale(2), ignoreZero);
        final String currency = getSetting("currency_name");
        // The words row is left out when the conversion gives an empty string. The currency name
        // is appended only when one is set.
        if (!words.isEmpty()) {
        	str.append("<tr>");
            // This row spans all eight columns of the table.
            str.append("<td colspan='8'>");
            str.append(words);
            if (!currency.isEmpty()) {
            	str.append(" " + currency);
            }
            str.append("</td>");
            str.append("</tr>");
        }
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}
	
	/**
	 * Builds an HTML report of the appointments of one contact, read from the given appointment
	 * table (appointment, or appointment_2 for visits).
	 */
	public static String appointmentReportByContact(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title, String table) {
		StringBuilder str = new StringBuilder();
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // There are ten header cells, matching the ten cells written for each appointment row.
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td>" +
        		"<td width='10%'><b>To User</b></td><td width='10%'><b>Appointment Date</b></td>" +
        		"<td width='8%'><b>Time</b></td><td width='10%'><b>Type</b></td><td width='10%'><b>Note</b></td>" +
        		"<td width='8%'><b>State</b></td><td width='10%'><b>Reference</b></td></tr>");
        final String sql = "select id, system_user, created_date, order_date, order_time, order_type, note, workflow, order_reference " +
			"from " + spacesToUnderscores(table) + " where contact_id=? and created_date >= ? and created_date < ? order by created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setLong(1, contactId);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					// A null user, date, time, type, note, workflow or reference becomes an empty
					// cell rather than the text "null".
					final String user = nullToEmpty(result.getString("system_user")).toUpperCase();
					// Appointment date and time are read as strings and printed as stored, without
					// date formatting.
					final String orderDate = nullToEmpty(result.getString("order_date"));
					final String orderTime = nullToEmpty(result.getString("order_time"));
					final String orderType = nullToEmpty(result.getString("order_type"));
					final String note = nullToEmpty(result.getString("note"));
					// The stored workflow value is shown through its looked-up name, not its raw
					// value.
					final String workflow = lookupWorkflowName(nullToEmpty(result.getString("workflow")));
					final String orderReference = nullToEmpty(result.getString("order_reference"));
					str.append("<tr>");
                    str.append("<td align='right'>");
                    str.append(rowIndex);
                    str.append("</td>");
                    str.append("<td align='right'>");
                    str.append(id);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(createdDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(user);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderTime);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderType);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(note);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(workflow);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderReference);
                    str.append("</td>");
                    str.append("</tr>");
                    ++rowIndex;
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}
	
	/**
	 * Builds an HTML report of the appointments created by one system user, read from the given
	 * appointment table.
	 */
	public static String appointmentReportByUser(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title, String user, String table) {
		StringBuilder str = new StringBuilder();
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		// The user name is printed as passed in. The query matches it without regard to case.
		str.append(user + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td>" +
        		"<td width='10%'><b>Contact</b></td><td width='10%'><b>Appointment Date</b></td>" +
        		"<td width='8%'><b>Time</b></td><td width='10%'><b>Type</b></td><td width='10%'><b>Note</b></td>" +
        		"<td width='8%'><b>State</b></td><td width='10%'><b>Reference</b></td></tr>");
        final String sql = "select id, contact_id, created_date, order_date, order_time, order_type, note, workflow, order_reference " +
			"from " + spacesToUnderscores(table) + " where upper(system_user)=upper(?) and created_date >= ? and created_date < ? order by created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setString(1, user);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					// The contact is resolved for each row from that row's contact_id, unlike the
					// heading, which uses the contactId parameter.
					final String contact = describeContact(result.getLong("contact_id"), true, false);
					final String orderDate = nullToEmpty(result.getString("order_date"));
					final String orderTime = nullToEmpty(result.getString("order_time"));
					final String orderType = nullToEmpty(result.getString("order_type"));
					final String note = nullToEmpty(result.getString("note"));
					final String workflow = lookupWorkflowName(nullToEmpty(result.getString("workflow")));
					final String orderReference = nullToEmpty(result.getString("order_reference"));
					str.append("<tr>");
                    str.append("<td align='right'>");
                    str.append(rowIndex);
                    str.append("</td>");
                    str.append("<td align='right'>");
                    str.append(id);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(createdDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(contact);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderTime);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderType);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(note);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(workflow);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderReference);
                    str.append("</td>");
                    str.append("</tr>");
                    ++rowIndex;
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}

// Used object types:
// sale_invoice
// sale_order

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
                    + JournalDao.currentTimestampText()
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
                    + JournalDao.currentTimestampText()
                    + " (" + AppVersion.productName + ")" 
                    + "<br>");
        sb.append("</body></html>");
        return sb.toString();
    }

/*
 * JournalDao
 * ---------------------------------------------------------------------------
 * Static data access, report and printing helpers.
 */
	
	/**
	 * Builds an HTML report of sale orders created in the half-open range [startDate,
	 * endDateExclusive). It lists only orders whose total differs from the amount paid. endDate is
	 * used only in the printed heading. SQL errors are shown to the user and do not abort the
	 * method; it still returns a report with the rows collected so far.
	 */
	public static String buildSaleOrderReport2(Component parent, java.sql.Date startDate, java.sql.Date endDate, java.sql.Date endDateExclusive, String sectionTitle, boolean saleOrderDiscount) {
        String currencySuffix = currencySymbolSuffix();
        
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>");  		
		sb.append("<style>" +
					"table {background-color: black;} " +					
					"td, th {background-color: white;} " +
					"</style>");
		sb.append("</head>");
				
		sb.append("<body>");
		
		sb.append("<br>");
		sb.append(decodeText("line_break_1"));
				
		sb.append("<b>" + sectionTitle + "</b><br>");
		sb.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		
		sb.append("<br>");				
		
		int no = 1;

		BigDecimal totalAmount = BigDecimal.ZERO;
		BigDecimal totalPaid = BigDecimal.ZERO;
		BigDecimal totalRemains = BigDecimal.ZERO;
		BigDecimal totalDiscount = BigDecimal.ZERO;

		sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		sb.append("<tr>" +
					"<td width='4%'><b>No.</b></td>" +
					"<td width='8%'><b>ID</b></td>" +
					"<td width='11%'><b>Date</b></td>" +			
					"<td width='14%'><b>Contact</b></td>" +
					"<td width='12%'><b>Total " + currencySuffix + "</b></td>" +
					"<td width='8%'><b>Discount " + currencySuffix + "</b></td>" +
					"<td width='12%'><b>Paid " + currencySuffix + "</b></td>" +
					"<td width='10%'><b>Remainder " + currencySuffix + "</b></td>" +
					"<td width='21%'><b>Payments " + currencySuffix + "</b></td>" +
					"</tr>");

        String sql = "select id, created_date, contact_id, total, discounts, system_user from sale_order " +
                     "where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";

		try (PreparedStatement ps = prepareStatement(sql)){

			// A null workflow also fails the <> test in SQL, so such orders are left out together
			// with those equal to the bound value.
			ps.setString(1, "");
			ps.setDate(2, startDate);
			ps.setDate(3, endDateExclusive);
			
			try (ResultSet rs = ps.executeQuery()) {
				
				while (rs.next()){
					long orderId = rs.getLong("id");

		            if (!hasSaleOrder(orderId)) {
		                String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
						                		                		                
		                String customerName = describeContact(rs.getLong("contact_id"), true, false);						                
		                						                						               
		                BigDecimal amount = nullToZero(rs.getBigDecimal("total"));
		                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
		                BigDecimal remains = amount.subtract(paid);		                
		                BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
		                
		                String strPaid = formatMoney(paid, true);
		                String strRemains = formatMoney(remains, true);		                
		                String strDiscount = formatMoney(discount, true);						                						               

		                // only orders that are not fully paid are listed
						if (amount.compareTo(paid) != 0) {
							
							// With saleOrderDiscount set, Total shows amount plus discount while
							// Remainder stays amount minus paid. For example, amount 90, discount
							// 10 and paid 50 show Total 100 and Remainder 40. The footer sum and
							// the words line use the shown Total.
							BigDecimal total = saleOrderDiscount ? amount.add(discount) : amount;
							String strTotal = formatMoney(total, true);
							totalAmount = totalAmount.add(total);
							totalPaid = totalPaid.add(paid);
							totalRemains = totalRemains.add(remains);
							totalDiscount = totalDiscount.add(discount);
							
							sb.append("<tr>");
							sb.append("<td align='right'>" + no + "</td>");							
							sb.append("<td align='right'>" + orderId + "</td>");
							sb.append("<td>" + createdDate + "</td>");				
							sb.append("<td>" + customerName + "</td>");
							sb.append("<td align='right'>" + strTotal + "</td>");
							sb.append("<td align='right'>" + strDiscount + "</td>");
							sb.append("<td align='right'>" + strPaid + "</td>");				
							sb.append("<td align='right'>" + strRemains + "</td>");
							sb.append("<td>");
							StringBuilder sb2 = new StringBuilder();
							// Lists payments from every invoice of the order, oldest first. This
							// runs one query per listed row.
							String paySql = "select account_id, amount from sale_invoice_payment " +
											"where invoice_id in (select id from sale_invoice where order_id=? order by id asc) " +
											"order by created_date asc";

							try (PreparedStatement payPs = prepareStatement(paySql)){
								payPs.setLong(1, orderId);
								try (ResultSet payRs = payPs.executeQuery()) {
									
									while (payRs.next()) {
										
										sb2.append("<tr>");
										sb2.append("<td width='50%'>" + getAccountName(payRs.getLong("account_id")) + "</td>");
										sb2.append("<td align='right'>" + formatMoney(payRs.getBigDecimal("amount"), true) + "</td>");
										sb2.append("</tr>");
									}
									
								} catch (SQLException ex) {
									
									// On failure the row still closes, holding whatever payment
									// lines were read before the error.
									showError(parent, getSqlErrorMessage(ex));
								}
								
							} catch (SQLException ex) {
								
								showError(parent, getSqlErrorMessage(ex));
							}								    					    
		    
						    String strDetail = nullToEmpty(sb2.toString());								    		    
						    // The nested table is added only when at least one payment exists, so
						    // a row without payments keeps an empty cell.
						    if (strDetail.isEmpty() == false){
						    	sb.append("<table width='100%' border='0'>");
						    	sb.append(strDetail);				    	
						    	sb.append("</table>");
						    }
							sb.append("</td>");
							sb.append("</tr>");
							
							// row no
							no++;
						}

		            }

				}
				
			} catch (SQLException ex) {
				
				// The outer catches leave the totals covering only the rows read before the
				// failure.
				showError(parent, getSqlErrorMessage(ex));
			}
			
		} catch (SQLException ex) {
			
			showError(parent, getSqlErrorMessage(ex));
		}

		// table last row (total)
		sb.append("<tr>");
		// Spans No., ID, Date and Contact so the sums line up under their columns.
		sb.append("<td align='right' colspan='4'>Total</td>");
		sb.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalDiscount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalPaid, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalRemains, true) + "</td>");							
		sb.append("<td align='right'></td>");
		sb.append("</tr>");

		boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
		String lan = getSetting("number_to_words_language");
		// setScale(2) with no rounding mode throws ArithmeticException if the summed total carries
		// nonzero digits past the second decimal.
		String numberInWords = NumberToWords.toWords(lan, totalAmount.setScale(2),
				ignoreZero);
		String currency = getSetting("currency_name");

		if (numberInWords.isEmpty() == false) {
			sb.append("<tr>");
			// Spans all nine columns.
			sb.append("<td colspan='9'>" + numberInWords
					+ (currency.isEmpty() ? "" : " " + currency) + "</td>");
			sb.append("</tr>");
		}
		
		sb.append("</table>");

		sb.append("<br>");
		// appName must be non-null before this runs.
		sb.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
		
		sb.append("</body></html>");

		return sb.toString();
		
	}	
	
	/**
	 * Builds an HTML report of invoices whose order was created in [startDate, endDateExclusive).
	 * Unlike the order report, every matching invoice is listed, and unpaid or overpaid ones are
	 * marked with an asterisk.
	 */
	public static String buildSaleInvoiceReport(Component parent, java.sql.Date startDate, java.sql.Date endDate, java.sql.Date endDateExclusive, String sectionTitle) {
        String currencySuffix = currencySymbolSuffix();
        
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>");  		
		sb.append("<style>" +
					"table {background-color: black;} " +					
					"td, th {background-color: white;} " +
					"</style>");
		sb.append("</head>");
				
		sb.append("<body>");
		
		sb.append("<br>");
		sb.append(decodeText("line_break_1"));
				
		sb.append("<b>" + sectionTitle + "</b><br>");
		sb.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		
		sb.append("<br>");				
		
		int no = 1;
		int delinquent = 0;

		BigDecimal totalAmount = BigDecimal.ZERO;
		BigDecimal totalPaid = BigDecimal.ZERO;
		BigDecimal totalRemains = BigDecimal.ZERO;
		BigDecimal totalDiscount = BigDecimal.ZERO;

		sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		sb.append("<tr>" +
					"<td width='4%'><b>No.</b></td>" +
					"<td width='8%'><b>ID</b></td>" +
					"<td width='11%'><b>Date / Due</b></td>" +
					"<td width='14%'><b>Contact</b></td>" +
					"<td width='12%'><b>Total " + currencySuffix + "</b></td>" +
					"<td width='12%'><b>Paid " + currencySuffix + "</b></td>" +
					"<td width='10%'><b>Remainder " + currencySuffix + "</b></td>" +
					"<td width='21%'><b>Payments " + currencySuffix + "</b></td>" +
					"<td width='8%'><b>Order ID</b></td>" +
					"</tr>");

        // The where conditions test columns of b, so invoices with no matching order drop out
        // despite the left join.
        String sql = "select a.id, a.created_date, a.due_date, a.order_id, a.system_user, b.contact_id, b.total, b.discounts from sale_invoice a " +
                     "left join sale_order b on a.order_id=b.id " +
                     "where b.workflow<>? and b.created_date >= ? and b.created_date < ? order by a.id, b.created_date asc";

		try (PreparedStatement ps = prepareStatement(sql)){

			ps.setString(1, "");
			ps.setDate(2, startDate);
			ps.setDate(3, endDateExclusive);
			
			try (ResultSet rs = ps.executeQuery()) {
				
				while (rs.next()){
					long orderId = rs.getLong("order_id");

					if (hasSaleOrder(orderId) == false) {
												
						long id = rs.getLong("id");

		                String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
						String dueDate = formatDate(rs.getDate("due_date"));		                
		                String customerName = describeContact(rs.getLong("contact_id"), true, false);						                
		                						                						               
		                BigDecimal total = nullToZero(rs.getBigDecimal("total"));
		                // Paid and the payment list are looked up by order, not by this invoice.
		                // Several invoices of one order therefore show the same order figures, and
		                // the order total is summed once per invoice row.
		                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
		                BigDecimal remains = total.subtract(paid);		                
		                BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
		                
		                String strAmount = formatMoney(total, true);
		                String strPaid = formatMoney(paid, true);
		                String strRemains = formatMoney(remains, true);		                
		                String strDiscount = formatMoney(discount, true);						                						               
		                
		                // value displayed with delinquent mark * if any
		                String delinquentMark = "";
						// Any mismatch gets the mark and is counted, whether the invoice is under-
						// or overpaid.
						if (total.compareTo(paid) != 0) {
							
							delinquentMark = "*";						
							delinquent++;
						}

						totalAmount = totalAmount.add(total);
						totalPaid = totalPaid.add(paid);
						totalRemains = totalRemains.add(remains);
						totalDiscount = totalDiscount.add(discount);
				
						sb.append("<tr>");
						sb.append("<td align='right'>" + no + "</td>");							
						sb.append("<td align='right'>" + id + delinquentMark + "</td>");
						sb.append("<td>" + createdDate + " / " + dueDate + "</td>");				
						sb.append("<td>" + customerName + "</td>");
						sb.append("<td align='right'>" + strAmount + "</td>");
						sb.append("<td align='right'>" + strPaid + "</td>");				
						sb.append("<td align='right'>" + strRemains + "</td>");
						sb.append("<td>");
						StringBuilder sb2 = new StringBuilder();
						String paySql = "select account_id, amount from sale_invoice_payment " +
										"where invoice_id in (select id from sale_invoice where order_id=? order by id asc) " +
										"order by created_date asc";

						try (PreparedStatement payPs = prepareStatement(paySql)){
							payPs.setLong(1, orderId);
							try (ResultSet payRs = payPs.executeQuery()) {
								
								while (payRs.next()) {
									
									sb2.append("<tr>");
									sb2.append("<td width='50%'>" + getAccountName(payRs.getLong("account_id")) + "</td>");
									sb2.append("<td align='right'>" + formatMoney(payRs.getBigDecimal("amount"), true) + "</td>");
									sb2.append("</tr>");
								}
								
							} catch (SQLException ex) {
								
								showError(parent, getSqlErrorMessage(ex));
							}
							
						} catch (SQLException ex) {
							
							showError(parent, getSqlErrorMessage(ex));
						}								    					    
	    
					    String strDetail = nullToEmpty(sb2.toString());								    		    
					    if (strDetail.isEmpty() == false){
					    	sb.append("<table width='100%' border='0'>");
					    	sb.append(strDetail);				    	
					    	sb.append("</table>");
					    }
						sb.append("</td>");
						sb.append("<td align='right'>" + orderId + "</td>");
						sb.append("</tr>");
						
						
						// row no
						no++;
					
					}
					
				}
				
			} catch (SQLException ex) {
				
				showError(parent, getSqlErrorMessage(ex));
			}
			
		} catch (SQLException ex) {
			
			showError(parent, getSqlErrorMessage(ex));
		}

		// table last row (total)
		sb.append("<tr>");
		// Shows the number of marked rows, for example 3*, under No. and ID.
		sb.append("<td align='right' colspan='2'>" + delinquent + "*" + "</td>");
		sb.append("<td align='right' colspan='2'>" + "Total" + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalPaid, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalRemains, true) + "</td>");							
		// Covers the Payments and Order ID columns.
		sb.append("<td align='right' colspan='2'></td>");
		sb.append("</tr>");

		boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
		String lan = getSetting("number_to_words_language");
		String numberInWords = NumberToWords.toWords(lan, totalAmount.setScale(2),
				ignoreZero);
		String currency = getSetting("currency_name");

		if (numberInWords.isEmpty() == false) {
			sb.append("<tr>");
			sb.append("<td colspan='9'>" + numberInWords
					+ (currency.isEmpty() ? "" : " " + currency) + "</td>");
			sb.append("</tr>");
		}
		
		sb.append("</table>");

		sb.append("<br>");
		sb.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
		
		sb.append("</body></html>");

		return sb.toString();
		
	}	
    
    /**
     * Prints the table scaled to page width. A table with no rows returns without printing
     * anything.
     */
    public static void printTable(JTable jTable, String reportTitle){

    	if (jTable.getRowCount() <= 0) {
    		return;
    	}

		// The title is parsed as a MessageFormat pattern, and JTable passes the page number as
		// argument 0. For example, "{0}" prints the page number, single quotes are dropped, and an
		// unbalanced brace throws IllegalArgumentException. A null title prints as "null".
		MessageFormat header = new MessageFormat(String.format("%s", reportTitle));
		MessageFormat footer = new MessageFormat(String.format("%s / %s / %s", AppVersion.productName, appName.toUpperCase(), currentTimestampText()));
							
		try
		{
			// The boolean result is not checked, and the catch is empty, so both a cancelled print
			// and a failed print return silently.
			jTable.print(JTable.PrintMode.FIT_WIDTH, header, footer);
		}
		catch (PrinterException ex)
		{
		}

    }

	/**
	 * Builds an HTML report of purchase orders created in the half-open range [fromDate,
	 * toExclusiveDate). An order is listed only when the amount paid equals its total. toDate is
	 * used only in the header text, so callers must keep it in step with toExclusiveDate. SQL
	 * errors are shown to ownerComponent and the partial report is still returned.
	 */
	public static String purchaseOrderReport(Component ownerComponent, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date toExclusiveDate, String reportTitle, boolean includeDiscountInTotal) {
		String currencySuffix = currencySymbolSuffix();
		final StringBuilder reportHtml = new StringBuilder();
		reportHtml.append("<html><head>");
		reportHtml.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		reportHtml.append("</head>");
		reportHtml.append("<body>").append("<br>");
		reportHtml.append(decodeText("line_break_1"));
		reportHtml.append("<b>").append(reportTitle).append("</b><br>");
		reportHtml.append(formatDate(fromDate)).append(" - ").append(formatDate(toDate)).append("<br>");
		reportHtml.append("<br>");
		int rowNumber = 1;
		BigDecimal sumTotal = BigDecimal.ZERO;
		BigDecimal sumPaid = BigDecimal.ZERO;
		BigDecimal sumBalance = BigDecimal.ZERO;
		BigDecimal sumDiscount = BigDecimal.ZERO;
		reportHtml.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		reportHtml.append("<tr>");
		reportHtml.append("<td width='4%'>").append("<b>").append("No.").append("</b>").append("</td>");
		reportHtml.append("<td width='9%'>").append("<b>").append("ID").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Date").append("</b>").append("</td>");
		reportHtml.append("<td width='17%'>").append("<b>").append("Contact").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Total ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Discount ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='28%'>").append("<b>").append("Payments ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("</tr>");
		// The upper bound is exclusive, so an order created at any time on toDate is included only
		// if toExclusiveDate is the following day.
		String sql = "select id, created_date, contact_id, total, discounts, system_user from purchase_order where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
		try (PreparedStatement ps = prepareStatement(sql)) {
			ps.setString(1, "");
			ps.setDate(2, fromDate);
			ps.setDate(3, toExclusiveDate);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					long orderId;
					// The id is read once here and reused for the payment lookup. Rows for which
					// hasPurchaseOrder returns true are skipped before any other column is read.
					if (hasPurchaseOrder(orderId = rs.getLong("id"))) {
						continue;
					}
					String createdDateText = formatTimestamp(rs.getTimestamp("created_date"));
					String contactText = describeContact(rs.getLong("contact_id"), true, false);
					BigDecimal totalValue = nullToZero(rs.getBigDecimal("total"));
					BigDecimal paidValue = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
					String paidText = formatMoney(paidValue, true);
					// The balance is taken from the stored total before any discount is added
					// below. With total 100, paid 100 and discount 5, the balance stays 0 while
					// the shown total becomes 105.
					BigDecimal balanceValue = totalValue.subtract(paidValue);
					String balanceText = formatMoney(balanceValue, true);
					BigDecimal discountValue = nullToZero(rs.getBigDecimal("discounts"));
					String discountText = formatMoney(discountValue, true);
					// only orders whose total is fully paid are listed
					if (totalValue.compareTo(paidValue) != 0) {
						continue;
					}
					// The discount is added only after the paid check, so that check always uses
					// the stored total. The running sum below takes the adjusted value.
					if (includeDiscountInTotal) {
						totalValue = totalValue.add(discountValue);
					}
					String totalText = formatMoney(totalValue, true);
					sumTotal = sumTotal.add(totalValue);
					sumPaid = sumPaid.add(paidValue);
					sumBalance = sumBalance.add(balanceValue);
					sumDiscount = sumDiscount.add(discountValue);
					reportHtml.append("<tr>");
					reportHtml.append("<td align='right'>").append(rowNumber).append("</td>");
					reportHtml.append("<td align='right'>").append(orderId).append("</td>");
					reportHtml.append("<td>").append(createdDateText).append("</td>");
					reportHtml.append("<td>").append(contactText).append("</td>");
					reportHtml.append("<td align='right'>").append(totalText).append("</td>");
					reportHtml.append("<td align='right'>").append(discountText).append("</td>");
					reportHtml.append("<td>");
					StringBuilder paymentHtml = new StringBuilder();
					// This lists payments from every invoice of the order, in creation order. The
					// paid amount used for the filter comes only from the invoice returned by
					// findPurchaseInvoiceId.
					String paymentSql = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
					try (PreparedStatement paymentStatement = prepareStatement(paymentSql)) {
						paymentStatement.setLong(1, orderId);
						try (ResultSet paymentResultSet = paymentStatement.executeQuery()) {
							while (paymentResultSet.next()) {
								paymentHtml.append("<tr>");
								paymentHtml.append("<td width='50%'>").append(getAccountName(paymentResultSet.getLong("account_id"))).append("</td>");
								paymentHtml.append("<td align='right'>").append(formatMoney(paymentResultSet.getBigDecimal("amount"), true)).append("</td>");
								paymentHtml.append("</tr>");
							}
						} catch (SQLException ex) {
							showError(ownerComponent, getSqlErrorMessage(ex));
						}
					} catch (SQLException ex) {
						showError(ownerComponent, getSqlErrorMessage(ex));
					}
					String paymentTableHtml;
					// The nested table is written only when at least one payment row was read.
					// Otherwise the cell stays empty.
					if (!(paymentTableHtml = nullToEmpty(paymentHtml.toString())).isEmpty()) {
						reportHtml.append("<table width='100%' border='0'>");
						reportHtml.append(paymentTableHtml);
						reportHtml.append("</table>");
					}
					reportHtml.append("</td>");
					reportHtml.append("</tr>");
					++rowNumber;
				}
			} catch (SQLException ex) {
				showError(ownerComponent, getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			showError(ownerComponent, getSqlErrorMessage(ex));
		}
		reportHtml.append("<tr>");
		// This spans No., ID, Date and Contact, so the sums sit under Total and Discount. The last
		// empty cell fills the Payments column, giving seven columns.
		reportHtml.append("<td align='right' colspan='4'>").append("Total").append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumTotal, true)).append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumDiscount, true)).append("</td>");
		reportHtml.append("<td align='right'>").append("</td>");
		reportHtml.append("</tr>");
		// Only the exact value "1" turns this on.
		boolean ignoreZeroWords = getSetting("number_to_words_ignore_zero").equals("1");
		// setScale(2) without a rounding mode throws ArithmeticException if the sum has more than
		// two decimals. For example, 12.5 becomes 12.50, but 12.505 would throw.
		String wordsText = NumberToWords.toWords(getSetting("number_to_words_language"), sumTotal.setScale(2), ignoreZeroWords);
		String currencyName = getSetting("currency_name");
		// The words row is left out when the conversion gives an empty string. The currency name
		// is appended only when it is set.
		if (!wordsText.isEmpty()) {
			reportHtml.append("<tr>");
			reportHtml.append("<td colspan='7'>");
			reportHtml.append(wordsText);
			if (!currencyName.isEmpty()) {
				reportHtml.append(" ").append(currencyName);
			}
			reportHtml.append("</td>");
			reportHtml.append("</tr>");
		}
		reportHtml.append("</table>");
		reportHtml.append("<br>");
		// appName is a static field and must be set before any report runs, since toUpperCase
		// fails on null.
		reportHtml.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")").append("<br>");
		reportHtml.append("</body></html>");
		return reportHtml.toString();
	}

	/**
	 * Builds an HTML report of voided purchase orders created in [fromDate, toExclusiveDate).
	 * Unlike the paid report, no order is skipped and there is no paid check, so every voided
	 * order in the range appears. Errors are handled the same way.
	 */
	public static String voidPurchaseOrderReport(Component ownerComponent, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date toExclusiveDate, String reportTitle, boolean includeDiscountInTotal) {
		String currencySuffix = currencySymbolSuffix();
		final StringBuilder reportHtml = new StringBuilder();
		reportHtml.append("<html><head>");
		reportHtml.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		reportHtml.append("</head>");
		reportHtml.append("<body>").append("<br>");
		reportHtml.append(decodeText("line_break_1"));
		reportHtml.append("<b>").append(reportTitle).append("</b><br>");
		reportHtml.append(formatDate(fromDate)).append(" - ").append(formatDate(toDate)).append("<br>");
		reportHtml.append("<br>");
		int rowNumber = 1;
		BigDecimal sumTotal = BigDecimal.ZERO;
		BigDecimal sumPaid = BigDecimal.ZERO;
		BigDecimal sumBalance = BigDecimal.ZERO;
		BigDecimal sumDiscount = BigDecimal.ZERO;
		reportHtml.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		reportHtml.append("<tr>");
		reportHtml.append("<td width='4%'>").append("<b>").append("No.").append("</b>").append("</td>");
		reportHtml.append("<td width='7%'>").append("<b>").append("ID").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Date").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Void Date").append("</b>").append("</td>");
		reportHtml.append("<td width='9%'>").append("<b>").append("User").append("</b>").append("</td>");
		reportHtml.append("<td width='8%'>").append("<b>").append("Void User").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Note").append("</b>").append("</td>");
		reportHtml.append("<td width='13%'>").append("<b>").append("Contact").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Total ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Discount ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='25%'>").append("<b>").append("Payments ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("</tr>");
		// The filter is on void = 1. The range bounds behave as in the paid report: the end date
		// is exclusive.
		String sql = "select id, created_date, contact_id, total, discounts, system_user, void_description, void_user, void_date from purchase_order where void=? and created_date >= ? and created_date < ? order by created_date asc";
		try (PreparedStatement ps = prepareStatement(sql)) {
			ps.setInt(1, 1);
			ps.setDate(2, fromDate);
			ps.setDate(3, toExclusiveDate);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					long orderId = rs.getLong("id");
					String createdDateText = formatTimestamp(rs.getTimestamp("created_date"));
					String contactText = describeContact(rs.getLong("contact_id"), true, false);
					BigDecimal totalValue = nullToZero(rs.getBigDecimal("total"));
					BigDecimal paidValue = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
					String paidText = formatMoney(paidValue, true);
					BigDecimal balanceValue = totalValue.subtract(paidValue);
					String balanceText = formatMoney(balanceValue, true);
					BigDecimal discountValue = nullToZero(rs.getBigDecimal("discounts"));
					String discountText = formatMoney(discountValue, true);
					String voidDateText = formatTimestamp(rs.getTimestamp("void_date"));
					// Missing users show as empty text. Both user names are shown uppercased.
					String userText = nullToEmpty(rs.getString("system_user")).toUpperCase();
					String voidUserText = nullToEmpty(rs.getString("void_user")).toUpperCase();
					String voidDescriptionText = nullToEmpty(rs.getString("void_description"));
					// The discount is added after the balance has been taken, the same as in the
					// paid report.
					if (includeDiscountInTotal) {
						totalValue = totalValue.add(discountValue);
					}
					String totalText = formatMoney(totalValue, true);
					sumTotal = sumTotal.add(totalValue);
					sumPaid = sumPaid.add(paidValue);
					sumBalance = sumBalance.add(balanceValue);
					sumDiscount = sumDiscount.add(discountValue);
					reportHtml.append("<tr>");
					reportHtml.append("<td align='right'>").append(rowNumber).append("</td>");
					reportHtml.append("<td align='right'>").append(orderId).append("</td>");
					reportHtml.append("<td>").append(createdDateText).append("</td>");
					reportHtml.append("<td>").append(voidDateText).append("</td>");
					reportHtml.append("<td>").append(userText).append("</td>");
					reportHtml.append("<td>").append(voidUserText).append("</td>");
					reportHtml.append("<td>").append(voidDescriptionText).append("</td>");
					reportHtml.append("<td>").append(contactText).append("</td>");
					reportHtml.append("<td align='right'>").append(totalText).append("</td>");
					reportHtml.append("<td align='right'>").append(discountText).append("</td>");
					reportHtml.append("<td>");
					StringBuilder paymentHtml = new StringBuilder();
					String paymentSql = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
					try (PreparedStatement paymentStatement = prepareStatement(paymentSql)) {
						paymentStatement.setLong(1, orderId);
						try (ResultSet paymentResultSet = paymentStatement.executeQuery()) {
							while (paymentResultSet.next()) {
								paymentHtml.append("<tr>");
								paymentHtml.append("<td width='50%'>").append(getAccountName(paymentResultSet.getLong("account_id"))).append("</td>");
								paymentHtml.append("<td align='right'>").append(formatMoney(paymentResultSet.getBigDecimal("amount"), true)).append("</td>");
								paymentHtml.append("</tr>");
							}
						} catch (SQLException ex) {
							showError(ownerComponent, getSqlErrorMessage(ex));
						}
					} catch (SQLException ex) {
						showError(ownerComponent, getSqlErrorMessage(ex));
					}
					String paymentTableHtml;
					if (!(paymentTableHtml = nullToEmpty(paymentHtml.toString())).isEmpty()) {
						reportHtml.append("<table width='100%' border='0'>");
						reportHtml.append(paymentTableHtml);
						reportHtml.append("</table>");
					}
					reportHtml.append("</td>");
					reportHtml.append("</tr>");
					++rowNumber;
				}
			} catch (SQLException ex) {
				showError(ownerComponent, getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			showError(ownerComponent, getSqlErrorMessage(ex));
		}
		reportHtml.append("<tr>");
		// This spans the first eight columns, from No. through Contact, so the sums line up under
		// Total and Discount.
		reportHtml.append("<td align='right' colspan='8'>").append("Total").append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumTotal, true)).append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumDiscount, true)).append("</td>");
		reportHtml.append("<td align='right'>").append("</td>");
		reportHtml.append("</tr>");
		boolean ignoreZeroWords = getSetting("number_to_words_ignore_zero").equals("1");
		String wordsText = NumberToWords.toWords(getSetting("number_to_words_language"), sumTotal.setScale(2), ignoreZeroWords);
		String currencyName = getSetting("currency_name");
		if (!wordsText.isEmpty()) {
			reportHtml.append("<tr>");
			// It spans all eleven header columns. This number must change if a column is added or
			// removed.
			reportHtml.append("<td colspan='11'>");
			reportHtml.append(wordsText);
			if (!currencyName.isEmpty()) {
				reportHtml.append(" ").append(currencyName);
			}
			reportHtml.append("</td>");
			reportHtml.append("</tr>");
		}
		reportHtml.append("</table>");
		reportHtml.append("<br>");
		reportHtml.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")").append("<br>");
		reportHtml.append("</body></html>");
		return reportHtml.toString();
	}

/*
 * Static builders for HTML purchase reports. Each report is a single string holding a bordered
 * table, a totals row, the total in words and a footer.
 */
    
    /**
     * Lists purchase orders created in [period1, periodPlus1) that are not fully paid, one row per
     * order with its payments nested in the last cell. period2 only labels the header, so the
     * caller keeps periodPlus1 after period2, e.g. the next day, to include all of period2.
     */
    public static String purchaseOrderReport2(Component parentComponent, Date period1, Date period2, Date periodPlus1, String title, boolean showDiscount) {
        String currency = currencySymbolSuffix();
        StringBuilder report = new StringBuilder()
            .append("<html><head>")
            .append("<style>table {background-color: black;} td, th {background-color: white;} </style>")
            .append("</head>")
            .append("<body>")
            .append("<br>")
            .append(decodeText("line_break_1"))
            .append("<b>" + title + "</b>" + "<br>")
            .append(formatDate(period1) + " - " + formatDate(period2) + "<br>")
            .append("<br>");

            int n = 1;

            BigDecimal total, totalTotal, totalDiscount, totalPaid, totalRemainder;
            totalTotal = totalPaid = totalRemainder = totalDiscount = BigDecimal.ZERO;

            report.append("<table width='100%' cellspacing='1' cellpadding='2'>")
            .append("<tr>")
            .append("<td width='4%'>")
            .append("<b>No.</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>ID</b>")
            .append("</td>")
            .append("<td width='11%'>")
            .append("<b>Date</b>")
            .append("</td>")
            .append("<td width='14%'>")
            .append("<b>Contact</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Total " + currency + "</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>Discount "+ currency +"</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Paid " + currency + "</b>")
            .append("</td>")
            .append("<td width='10%'>")
            .append("<b>Remainder " + currency + "</b>")
            .append("</td>")
            .append("<td width='21%'>")
            .append("<b>Payments " + currency + "</b>")
            .append("</td>")
            .append("</tr>");

        // The range is half-open, so an order stamped exactly at periodPlus1 is left out. Rows
        // whose workflow equals the bound value are excluded, and so are rows with a NULL
        // workflow, because a <> comparison with NULL is never true in SQL.
        final String sql = "select id, created_date, contact_id, total, discounts, system_user from purchase_order where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
        try (PreparedStatement ps1 = prepareStatement(sql)) {
            ps1.setString(1, "");
            ps1.setDate(2, period1);
            ps1.setDate(3, periodPlus1);

            try (ResultSet rs1 = ps1.executeQuery()) {
                while (rs1.next()) {
                    long orderId = rs1.getLong("id");
                    if (hasPurchaseOrder(orderId)) {
                        continue;
                    }

                    String date = formatTimestamp(rs1.getTimestamp("created_date"));
                    String customer = describeContact(rs1.getLong("contact_id"), true, false);
                    total = nullToZero(rs1.getBigDecimal("total"));
                    long invoiceId = findPurchaseInvoiceId(orderId);
                    BigDecimal paidAmount = getPurchaseInvoicePaid(invoiceId);
                    String paid = formatMoney(paidAmount, true);
                    // The remainder uses the stored total before any discount is added below.
                    // Overpaid orders (paid above total) also pass the filter and show a negative
                    // remainder.
                    BigDecimal remainderAmount = total.subtract(paidAmount);
                    String remainder = formatMoney(remainderAmount, true);
                    BigDecimal discountAmount = nullToZero(rs1.getBigDecimal("discounts"));
                    String discount = formatMoney(discountAmount, true);
                    // only orders that are not fully paid are listed
                    if (total.compareTo(paidAmount) != 0) {
                        if (showDiscount) {
                            // Only the Total column and its sum change. For total 100, paid 40 and
                            // discount 10, the row shows Total 110, Discount 10, Paid 40 and
                            // Remainder 60.
                            total = total.add(discountAmount);
                        }
                        String totalText = formatMoney(total, true);
                        totalTotal = totalTotal.add(total);
                        totalPaid = totalPaid.add(paidAmount);
                        totalRemainder = totalRemainder.add(remainderAmount);
                        totalDiscount = totalDiscount.add(discountAmount);

                        report.append("<tr>")
                            .append("<td align='right'>")
                            .append(n)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(orderId)
                            .append("</td>")
                            .append("<td>")
                            .append(date)
                            .append("</td>")
                            .append("<td>")
                            .append(customer)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(totalText)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(discount)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(paid)
                            .append("</td>")
                            .append("<td align='right'>")
                            .append(remainder)
                            .append("</td>")
                            .append("<td>");

                        StringBuilder s = new StringBuilder();
                        // This lists payments from every invoice of the order, oldest first. The
                        // paid amount above comes from the single invoice found by
                        // findPurchaseInvoiceId. An ORDER BY inside an IN subquery does not affect
                        // the result order.
                        final String sql2 = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
                        try (PreparedStatement ps2 = prepareStatement(sql2)) {
                            ps2.setLong(1, orderId);
                            try (ResultSet rs2 = ps2.executeQuery()) {
                                while (rs2.next()) {
                                    s.append("<tr>")
                                        .append("<td width='50%'>")
                                        .append(getAccountName(rs2.getLong("account_id")))
                                        .append("</td>")
                                        .append("<td align='right'>")
                                        .append(formatMoney(rs2.getBigDecimal("amount"),true))
                                        .append("</td>")
                                        .append("</tr>");
                                }
                            } catch (SQLException ex) {
                                // The error is shown for this row only. The loop goes on and the
                                // row still gets its closing tags below, so the table stays well
                                // formed.
                                showError(parentComponent, getSqlErrorMessage(ex));
                            }
                        } catch (SQLException ex) {
                            showError(parentComponent, getSqlErrorMessage(ex));
                        }

                        // With no payments the cell stays empty rather than holding an empty
                        // nested table.
                        String payments = nullToEmpty(s.toString());
                        if (!payments.isEmpty()) {
                            report.append("<table width='100%' border='0'>")
                                .append(payments)
                                .append("</table>");
                        }

                        report.append("</td>")
                            .append("</tr>");
                        // n counts only listed orders, so numbering has no gaps where orders were
                        // skipped.
                        n++;
                    }
                }
            } catch (SQLException ex) {
                // After an error the report is still finished with the rows read so far and their
                // totals.
                showError(parentComponent, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(parentComponent, getSqlErrorMessage(ex));
        }

        // The label spans the No., ID, Date and Contact columns. The trailing empty cell fills the
        // Payments column, giving the 9 columns that the words row spans.
        report.append("<tr>")
                .append("<td align='right' colspan='4'>")
                .append("Total")
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalTotal, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalDiscount, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalPaid, true))
                .append("</td>")
                .append("<td align='right'>")
                .append(formatMoney(totalRemainder, true))
                .append("</td>")
                .append("<td align='right'>")
                .append("</td>")
                .append("</tr>");

        // When showDiscount is set, this sum includes the discounts. setScale(2) without a
        // rounding mode turns 12.5 into 12.50 but throws ArithmeticException if a value needs
        // rounding, such as 1.005.
        BigDecimal sum = totalTotal;
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        String languageCode = getSetting("number_to_words_language");
        String words = NumberToWords.toWords(languageCode, sum.setScale(2), ignoreZero);
        // From here currency holds the currency name for the words line; the headers above used
        // the symbol suffix.
        currency = getSetting("currency_name");
        if (!words.isEmpty()) {
            report.append("<tr>")
                .append("<td colspan='9'>")
                .append(words);
            if (!currency.isEmpty()) {
                report.append(" " + currency);
            }
            report.append("</td>")
                .append("</tr>");
        }

        report.append("</table>")
            .append("<br>")
            .append("<hr>")
            .append("Report Generated by ")
            .append(appName.toUpperCase())
            .append(" on ")
            .append(currentTimestampText())
            .append(" (")
            .append(AppVersion.productName)
            .append(")")
            .append("<br>")
            .append("</body></html>");

        return report.toString();
    }

    /**
     * Lists purchase invoices whose order was created in [period1, periodPlus1). Every invoice is
     * listed, and a star marks those whose order is not fully paid. period2 only labels the
     * header.
     */
    public static String purchaseInvoiceReport(Component parentComponent, Date period1, Date period2, Date periodPlus1, String title) {
        String currency = currencySymbolSuffix();
        StringBuilder report = new StringBuilder()
            .append("<html><head>")
            .append("<style>table {background-color: black;} td, th {background-color: white;} </style>")
            .append("</head>")
            .append("<body>")
            .append("<br>")
            .append(decodeText("line_break_1"))
            .append("<b>" + title + "</b>" + "<br>")
            .append(formatDate(period1) + " - " + formatDate(period2) + "<br>")
            .append("<br>");

        // unpaid counts starred rows and is shown in the totals row as, for example, "3*".
        int n = 1, unpaid = 0;
        BigDecimal total, totalTotal, totalDiscount, totalPaid, totalRemainder;
        totalTotal = totalPaid = totalRemainder = totalDiscount = BigDecimal.ZERO;

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>")
            .append("<tr>")
            .append("<td width='4%'>")
            .append("<b>No.</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>ID</b>")
            .append("</td>")
            .append("<td width='11%'>")
            .append("<b>Date / Due</b>")
            .append("</td>")
            .append("<td width='14%'>")
            .append("<b>Contact</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Total " + currency + "</b>")
            .append("</td>")
            .append("<td width='12%'>")
            .append("<b>Paid " + currency + "</b>")
            .append("</td>")
            .append("<td width='10%'>")
            .append("<b>Remainder " + currency + "</b>")
            .append("</td>")
            .append("<td width='21%'>")
            .append("<b>Payments " + currency + "</b>")
            .append("</td>")
            .append("<td width='8%'>")
            .append("<b>Order ID</b>")
            .append("</td>")
            .append("</tr>");

        // The WHERE conditions on b reject the NULLs produced by the left join, so invoices
        // without a matching order never appear. The date range applies to the order's
        // created_date, not the invoice's.
        final String sql = "select a.id, a.reference as invoice_label, a.created_date, a.due_date, a.order_id, a.system_user, b.contact_id, b.total, b.discounts from purchase_invoice a left join purchase_order b on a.order_id=b.id where b.workflow<>? and b.created_date >= ? and b.created_date < ? order by a.id, b.created_date asc";
        try (PreparedStatement ps1 = prepareStatement(sql)) {
            ps1.setString(1, "");
            ps1.setDate(2, period1);
            ps1.setDate(3, periodPlus1);

            try (ResultSet rs1 = ps1.executeQuery()) {
                while (rs1.next()) {
                    // Skipping, paid lookup and payments below are all keyed by the order, not by
                    // this invoice's id.
                    long orderId = rs1.getLong("order_id");
                    if (hasPurchaseOrder(orderId)) {
                        continue;
                    }
                    long invoiceId = rs1.getLong("id");
                    String invoiceIdText = nullToEmpty(rs1.getString("invoice_label"));
                    String date = formatTimestamp(rs1.getTimestamp("created_date"));
                    String dueDate = formatDate(rs1.getDate("due_date"));
                    String customer = describeContact(rs1.getLong("contact_id"), true, false);
                    total = nullToZero(rs1.getBigDecimal("total"));
                    String totalText = formatMoney(total, true);
                    // The paid amount is found through the order id, so it can come from an
                    // invoice other than the one on this row.
                    BigDecimal paidAmount = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
                    String paid = formatMoney(paidAmount, true);
                    BigDecimal remainderAmount = total.subtract(paidAmount);
                    String remainder = formatMoney(remainderAmount, true);
                    BigDecimal discountAmount = nullToZero(rs1.getBigDecimal("discounts"));
                    formatMoney(discountAmount, true);
                    // a star marks an invoice whose order is not fully paid
                    String star = "";
                    if (total.compareTo(paidAmount) != 0) {
                        star = "*";
                        unpaid++;
                    }

                    // Totals include every listed invoice, starred or not, so paid rows still add
                    // to Total and Paid.
                    totalTotal = totalTotal.add(total);
                    totalPaid = totalPaid.add(paidAmount);
                    totalRemainder = totalRemainder.add(remainderAmount);
                    totalDiscount = totalDiscount.add(discountAmount);

                    report.append("<tr>")
                        .append("<td align='right'>")
                        .append(n)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(invoiceId)
                        .append(" / ")
                        .append(invoiceIdText)
                        .append(star)
                        .append("</td>")
                        .append("<td>")
                        .append(date)
                        .append(" / ")
                        .append(dueDate)
                        .append("</td>")
                        .append("<td>")
                        .append(customer)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(totalText)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(paid)
                        .append("</td>")
                        .append("<td align='right'>")
                        .append(remainder)
                        .append("</td>")
                        .append("<td>");

                    StringBuilder s = new StringBuilder();
                    // As in the order report, this shows payments from all invoices of the order,
                    // so invoices sharing an order show the same list.
                    final String sql2 = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
                    try (PreparedStatement ps2 = prepareStatement(sql2)) {
                        ps2.setLong(1, orderId);
                        try (ResultSet rs2 = ps2.executeQuery()) {
                            while (rs2.next()) {
                                s.append("<tr>")
                                    .append("<td width='50%'>")
                                    .append(getAccountName(rs2.getLong("account_id")))
                                    .append("</td>")
                                    .append("<td align='right'>")
                                    .append(formatMoney(rs2.getBigDecimal("amount"),true))
                                    .append("</td>")
                                    .append("</tr>");
                            }
                        } catch (SQLException ex) {
                            // The error is shown for this row only. The row is still closed with
                            // its Order ID cell.
                            showError(parentComponent, getSqlErrorMessage(ex));
                        }
                    } catch (SQLException ex) {
                        showError(parentComponent, getSqlErrorMessage(ex));
                    }

                    String payments = nullToEmpty(s.toString());
                    if (!payments.isEmpty()) {
                        report.append("<table width='100%' border='0'>")
                            .append(payments)
                            .append("</table>");
                    }

                    report.append("</td>")
                        .append("<td align='right'>")
                        .append(orderId)
                        .append("</td>")
                        .append("</tr>");
                    n++;
                }
            } catch (SQLException ex) {
                // After an error the report is still finished with the rows read so far and their
                // totals.
                showError(parentComponent, getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            showError(parentComponent, getSqlErrorMessage(ex));
        }

        // Column spans are 2, 2, 1, 1, 1 and 2, matching the 9 header columns: the unpaid count
        // sits under No. and ID, and the final span covers Payments and Order ID.
        report.append("<tr>")
            .append("<td align='right' colspan='2'>")
            .append(unpaid)
            .append("*")
            .append("</td>")
            .append("<td align='right' colspan='2'>")
            .append("Total")
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalTotal, true))
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalPaid, true))
            .append("</td>")
            .append("<td align='right'>")
            .append(formatMoney(totalRemainder, true))
            .append("</td>")
            .append("<td align='right' colspan='2'>")
            .append("</td>")
            .append("</tr>");

        BigDecimal sum = totalTotal;
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        String languageCode = getSetting("number_to_words_language");
        // setScale(2) throws ArithmeticException if the summed totals carry more than two nonzero
        // decimals.
        String words = NumberToWords.toWords(languageCode, sum.setScale(2), ignoreZero);
        // currency switches from the header symbol suffix to the currency name used after the
        // words.
        currency = getSetting("currency_name");
        if (!words.isEmpty()) {
            report.append("<tr>")
                .append("<td colspan='9'>")
                .append(words);
            if (!currency.isEmpty()) {
                report.append(" " + currency);
            }
            report.append("</td>")
                .append("</tr>");
        }

        report.append("</table>")
            .append("<br>")
            .append("<hr>")
            .append("Report Generated by ")
            .append(appName.toUpperCase())
            .append(" on ")
            .append(currentTimestampText())
            .append(" (")
            .append(AppVersion.productName)
            .append(")")
            .append("<br>")
            .append("</body></html>");

        return report.toString();
    }

    public static String buildIncomeStatement(Date start, Date finish, Date closingStart, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        // The first type's subtotal is kept as revenue and the second as expense (see t == 0
        // below). Their difference is the total.
        int[] order = {4, 5};
        BigDecimal revenue = BigDecimal.ZERO;
        BigDecimal expense = BigDecimal.ZERO;
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(start) + " - " + formatDate(finish) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        for (int t = 0; t < order.length; t++) {
            int type = order[t];
            // The name stays empty when rows has no entry for the type, so the header shows only
            // the currency suffix.
            String typeName = "";
            for (Iterator it = accountTypes.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { typeName = rec.getMessage(); break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            body.append("<tr><td width='40%' colspan='3'><b>" + typeName + currency + "</b></td></tr>");
            for (Iterator it = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it.hasNext();) {
                NamedItem row = (NamedItem) it.next();
                String name = getAccountName(row.getId());
                // The last argument picks the side: 2 lands in debit and 1 in credit.
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                // accountSigns must hold an entry for every type listed in order, or the unboxing
                // throws. With sign 1, credit 500 and debit 200 give 300; any other sign gives
                // -300.
                amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                String amountText = formatMoney(amount, true);
                subtotal = subtotal.add(amount);
                body.append("<tr>");
                body.append("<td>" + name + "</td>");
                body.append("<td align='right'>" + amountText + "</td>");
                body.append("<td align='right'></td>");
                body.append("</tr>");
            }
            body.append("<tr>");
            body.append("<td colspan='3' align='right'>" + formatMoney(subtotal, true) + "</td>");
            body.append("</tr>");
            if (t == 0) {
                revenue = subtotal;
            } else {
                expense = subtotal;
            }
        }
        // For example, revenue 1000 and expense 400 give 600.
        BigDecimal total = revenue.subtract(expense);
        body.append("<tr>");
        body.append("<td colspan='3' align='right'>" + formatMoney(total, true) + "</td>");
        body.append("</tr>");
        // Only the exact setting "1" turns the flag on. Any other value, including an empty one,
        // leaves it off.
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so a total with more than two decimal places throws
        // ArithmeticException.
        String words = NumberToWords.toWords(getSetting("number_to_words_language"), total.setScale(2), ignoreZero);
        String currencyName = getSetting("currency_name");
        // The words row is written only when the converter returns text. The currency name is
        // appended only when it is set.
        if (!words.isEmpty()) {
            body.append("<tr>");
            body.append("<td colspan='3'>");
            body.append(words);
            if (!currencyName.isEmpty()) {
                body.append(" " + currencyName);
            }
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("</table>");
        body.append("<br>");
        // appName must be set before any report is built, since it is upper-cased here.
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }

    public static String buildBalanceSheet(Date start, Date finish, Date closingStart, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        int[] order = {1, 2, 3};
        int[] incomeOrder = {4, 5};
        BigDecimal[] sections = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal[] incomeSections = {BigDecimal.ZERO, BigDecimal.ZERO};
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(start) + " - " + formatDate(finish) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        for (int t = 0; t < order.length; t++) {
            int type = order[t];
            String typeName = "";
            for (Iterator it = accountTypes.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { typeName = rec.getMessage(); break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            body.append("<tr><td width='40%' colspan='3'><b>" + typeName + currency + "</b></td></tr>");
            for (Iterator it = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it.hasNext();) {
                NamedItem row = (NamedItem) it.next();
                String name = getAccountName(row.getId());
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                // Every type except 3 is netted the same way as in the income statement.
                if (type != 3) {
                    amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                } else {
                    // Type 3 shows the raw credit or debit total rather than the net of both. With
                    // sign 1, credit 500 and debit 200 show 500, not 300.
                    amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit : debit;
                }
                String amountText = formatMoney(amount, true);
                subtotal = subtotal.add(amount);
                body.append("<tr>");
                body.append("<td>" + name + "</td>");
                body.append("<td align='right'>" + amountText + "</td>");
                body.append("<td align='right'></td>");
                body.append("</tr>");
            }
            body.append("<tr>");
            body.append("<td colspan='3' align='right'>" + formatMoney(subtotal, true) + "</td>");
            body.append("</tr>");
            // The index follows the position in order, so sections[0..2] hold types 1, 2 and 3.
            sections[t] = subtotal;
        }
        for (int t = 0; t < incomeOrder.length; t++) {
            int type = incomeOrder[t];
            Iterator it;
            for (it = accountTypes.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            for (Iterator it2 = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it2.hasNext();) {
                NamedItem row = (NamedItem) it2.next();
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                subtotal = subtotal.add(amount);
            }
            incomeSections[t] = subtotal;
        }
        // This matches buildIncomeStatement: the first income type minus the second. It is
        // recomputed here without printing per-account rows.
        BigDecimal incomeTotal = incomeSections[0].subtract(incomeSections[1]);
        body.append("<tr>");
        body.append("<td colspan='3'><b>Income Statement" + currency + "</b></td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td colspan='3' align='right'>" + formatMoney(incomeTotal, true) + "</td>");
        body.append("</tr>");
        body.append("</table>");
        body.append("<br>");
        // The left column stacks sections[0] over sections[1], and the right column stacks
        // sections[2] over the income total. For example, 5000 + 2000 on the left and 3000 + 4000
        // on the right both give 7000.
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        body.append("<tr>");
        body.append("<td align='right'>" + formatMoney(sections[0], true) + "</td>");
        body.append("<td align='right'>" + formatMoney(sections[2], true) + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td align='right'>" + formatMoney(sections[1], true) + "</td>");
        body.append("<td align='right'>" + formatMoney(incomeTotal, true) + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td align='right'><b>" + formatMoney(sections[0].add(sections[1]), true) + "</b></td>");
        body.append("<td align='right'><b>" + formatMoney(sections[2].add(incomeTotal), true) + "</b></td>");
        body.append("</tr>");
        body.append("</table>");
        body.append("<br>");
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }

    /**
     * This returns true only when some non-void closing row has a journal_id greater than the
     * given one and the first such row has a positive id. Any exception during the query also
     * yields false.
     */
    private static boolean hasClosingAfter(long journalId) {
        boolean found = false;
        String query = "select id from account_closing where void=0 and journal_id > ?";
        try (PreparedStatement ps = prepareStatement(query)) {
            ps.setLong(1, journalId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    if (rs.getLong("id") > 0L) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return found;
    }

    /**
     * The id given is compared against closing journal ids, not closing ids.
     */
    public static boolean isAccountClosed(long id) {
        return hasClosingAfter(id);
    }

    public static boolean hasSaleOrder(long id) {
        return findInt(id, "sale_order", "void") > 0;
    }

    public static boolean hasPurchaseOrder(long id) {
        return findInt(id, "purchase_order", "void") > 0;
    }

    public static void showTableView(JTable table, String title) {
        // An empty table opens no dialog.
        if (table.getRowCount() <= 0) { return; }
        new ExportDialog(table, title);
    }

    /**
     * The file is only written for "Tab-separated values". Any other registered mode ends with
     * status 7.
     */
    public static void exportTable(Component target, JTable table, String mode, String name) {
        String defaultName = name;
        String mode2 = mode;

        // The extension is added to the suggested name only when the mode has one registered.
        // Unknown modes get none.
        String ext = (String) exportExtensions.getOrDefault(mode2, "");
        if (!ext.equals("")) { defaultName += ext; }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setSelectedFile(new File(defaultName));
        int option = fileChooser.showSaveDialog(target);
        if (option == JFileChooser.APPROVE_OPTION) {
            int targetStatus = 0;
            String fileName = fileChooser.getSelectedFile().getPath();
            Path path = Paths.get(fileName).toAbsolutePath();
            Path parent = path.getParent();
            // The order of checks decides the status code. An existing file is never overwritten
            // (2). A missing parent directory gives 3, an unwritable one gives 4, an unregistered
            // mode gives 5 and a failed write gives 6.
            if (Files.exists(path)) {
                targetStatus = 2;
            } else if (parent == null || !parent.toFile().isDirectory()) {
                targetStatus = 3;
            } else if (!parent.toFile().canWrite()) {
                targetStatus = 4;
            } else if (!exportExtensions.containsKey(mode2)) {
                targetStatus = 5;
            } else if (mode2.equals("Tab-separated values")) {
                if (!writeTableToFile(table, path)) {
                    targetStatus = 6;
                }
            } else {
                targetStatus = 7;
            }
            if (targetStatus == 0) {
                String message = "File created: " + path.toString();
                // With a null target, no message is shown either way.
                if (target != null) { showInformation(target, message); }
            } else {
                String message = "Unable to create file (" + targetStatus + ")";
                if (target != null) { showError(target, message); }
            }
        }
    }

    /**
     * Every cell, including the last in a row, is followed by a tab. Two columns A and B give the
     * line "A\tB\t". A null cell writes only the tab.
     */
    private static boolean writeTableToFile(JTable table, Path file) {
        boolean success = false;
        String delimiter = "\t";
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file.toFile()))) {
            // The table model must be a DefaultTableModel, or the cast fails. That failure is
            // caught below and reported as false.
            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            for (int column = 0; column < tableModel.getColumnCount(); column++) {
                String columnName = tableModel.getColumnName(column);
                writer.write(columnName + delimiter);
            }
            writer.newLine();
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                for (int column = 0; column < tableModel.getColumnCount(); column++) {
                    Object cell = tableModel.getValueAt(row, column);
                    if (cell != null) {
                        String text = nullToEmpty(cell.toString());
                        writer.write(text + delimiter);
                    } else {
                        writer.write(delimiter);
                    }
                }
                writer.newLine();
            }
            // This is reached only if every write succeeded. On an exception the method returns
            // false, and the file may remain partly written.
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    public static boolean isAdminOrOwner(long id) {
        if (isAdmin()) { return true; }
        String code = findString("code", "system_user", id);
        // The user's code is compared to the current user's code case-insensitively.
        return code.equalsIgnoreCase(appName);
    }

    /**
     * A script is permitted only when every group name coupled to it matches a group the user
     * holds. A name with no matching group, or one the user lacks, lowers the count below the
     * size. A script with no coupled names is permitted, since 0 equals 0.
     */
    public static boolean isScriptPermitted(long id) {
        Vector coupled = listColumnWhere("code_user", "name", "code_id", id);
        int matches = 0;
        for (Iterator ii = coupled.iterator(); ii.hasNext();) {
            String name = (String) ii.next();
            for (Iterator it = PrivilegeRegistry.allGroups.iterator(); it.hasNext();) {
                PrivilegeOwner group = (PrivilegeOwner) it.next();
                if (group.getName().equals(name)) {
                    if (hasPrivilege(group)) {
                        matches++;
                    }
                }
            }
        }
        return matches == coupled.size();
    }

    /**
     * This returns an empty map when the script has no code. Otherwise it may hold "result",
     * "output", "error" and "error_message". Only EvalError is caught; other exceptions propagate
     * to the caller.
     */
    private static HashMap runScriptBeanShell(long id, LinkedHashMap argument) {
        HashMap properties = new HashMap();
        String code = findString("code", "code", id);
        if (!code.isEmpty()) {
            Interpreter bsh = null;
            Connection realm = openConnection();
            try {
                bsh = new Interpreter();
                bsh.set("application", "System");
                bsh.set("version", AppVersion.versionString);
                bsh.set("user", appName);
                // The script sees admin as true only when the user is admin and the admin
                // privilege is also satisfied on the connection.
                bsh.set("admin", isAdmin() && PrivilegeRegistry.admin.isSatisfied(connection, appName));
                bsh.set("database", realm);
                bsh.set("privileges", listPrivilegeNames());
                bsh.set("argument", argument);
                // import commands
                bsh.eval("importCommands(\"com.garvarel.system\")");
                // A null evaluation result leaves the "result" key absent. Callers test for the
                // key rather than for an empty value.
                Object result = bsh.eval(code);
                if (result != null) {
                    if (result instanceof String) {
                        properties.put("result", nullToEmpty((String) result));
                    } else {
                        properties.put("result", nullToEmpty(result.toString()));
                    }
                }
                // The script passes extra text back by assigning a variable named output. If it
                // never does, no key is added.
                Object output = bsh.get("output");
                if (output != null) {
                    if (output instanceof String) {
                        properties.put("output", nullToEmpty((String) output));
                    } else {
                        properties.put("output", nullToEmpty(output.toString()));
                    }
                }
            } catch (EvalError e) {
                properties.put("error", "1");
                properties.put("error_message", nullToEmpty(e.getMessage()));
            }
        }
        return properties;
    }

    public static HashMap runScript(long id, LinkedHashMap argument) {
        HashMap properties = new HashMap();
        // Permission is checked before anything else is looked up. A denied script returns an
        // empty map.
        if (isScriptPermitted(id)) {
            String interpreter = findString("code", "interpreter", id);
            findString("code", "category", id);
            // Only the BeanShell interpreter (matched case-insensitively) runs. Any other
            // interpreter name returns an empty map.
            if (interpreter.equalsIgnoreCase("BeanShell")) {
                properties = runScriptBeanShell(id, argument);
            }
        }
        return properties;
    }

    public static HashMap runScript(long id) {
        // Scripts run this way see an empty argument map, not null.
        return runScript(id, new LinkedHashMap());
    }

    // scripts of the given category that the current user may run
    private static Vector findScriptsByCategory(String category) {
        Vector coupled = new Vector();
        Vector list = listIdValuePairs("code", "name", "category", category);
        for (Iterator it = list.iterator(); it.hasNext();) {
            NamedItem item = (NamedItem) it.next();
            long id = item.getId();
            if (isScriptPermitted(id)) {
                coupled.add(item);
            }
        }
        return coupled;
    }

    /**
     * The caller's result is returned unchanged when the user lacks the code privilege, when no
     * permitted script exists, when the dialog is cancelled, or when the script produces no
     * result.
     */
    public static String chooseAndRunScript(Component target, String category, LinkedHashMap argument, String result) {
        String response = result;
        if (!hasPrivilege(PrivilegeRegistry.code)) { return response; }
        boolean failThis = false;
        Vector list = findScriptsByCategory(category);
        if (list.size() > 0) {
            JComboBox combo = new JComboBox();
            fillComboFiltered(combo, list, "");
            if (JOptionPane.showConfirmDialog(target, combo, "Available scripts", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                long id = getSelectedLongId(combo);
                HashMap map = runScript(id, argument);
                if (map.containsKey("result")) {
                    response = (String) map.getOrDefault("result", "");
                }
            } else {
                failThis = true;
            }
        } else {
            failThis = true;
        }
        // Both the cancelled and empty paths fall back to the caller's result.
        if (failThis) {
            response = result;
        }
        return response;
    }

    public static String buildStockValuationReport(JTable table, Date closing, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        String theader1 = "<b>Name</b>";
        String theader3 = "<b>Type</b>";
        String theader5 = "<b>Stock Quantity</b>";
        BigDecimal totalCostPrice = BigDecimal.ZERO;
        int totalQuantity = 0;
        BigDecimal totalValue = BigDecimal.ZERO;
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(closing) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        body.append("<tr>");
        body.append("<td width='7%'><b>ID</b></td>");
        body.append("<td width='17%'>" + theader1 + "</td>");
        body.append("<td width='16%'>" + theader3 + "</td>");
        body.append("<td width='19%'><b>Category</b></td>");
        body.append("<td width='15%'><b>Current Cost Price " + currency + "</b></td>");
        body.append("<td width='11%'>" + theader5 + "</td>");
        body.append("<td width='15%'><b>Value " + currency + "</b></td>");
        body.append("</tr>");
        // Rows are read by position: column 0 must hold a Long and columns 1, 3 and 4 Strings.
        // Column 2 is not used.
        DefaultTableModel tableModel = ((DefaultTableModel) table.getModel());
        for (int c = 0; c < tableModel.getRowCount(); c++) {
            long productId = (Long) tableModel.getValueAt(c, 0);
            String productName = (String) tableModel.getValueAt(c, 1);
            String productType = (String) tableModel.getValueAt(c, 3);
            String productCategory = (String) tableModel.getValueAt(c, 4);
            BigDecimal costPrice = getProductCost(productId);
            String costPriceText = formatMoney(costPrice, true);
            int quantity = getStockQuantityOnDate(productId, closing);
            String quantityText = formatLong(quantity, true);
            // A product of type 2 is shown with blank cost, quantity and value, and adds nothing
            // to the totals.
            if (getProductType(productId) == 2) {
                quantity = 0;
                quantityText = "";
                costPrice = BigDecimal.ZERO;
                costPriceText = "";
            }
            // This sums unit cost prices across rows, not values, so it is not cost times
            // quantity.
            totalCostPrice = totalCostPrice.add(costPrice);
            totalQuantity += quantity;
            // For example, a cost of 12.50 and a quantity of 4 give a value of 50.00.
            BigDecimal value = costPrice.multiply(BigDecimal.valueOf(quantity));
            String valueText = formatMoney(value, true);
            totalValue = totalValue.add(value);
            body.append("<tr>");
            body.append("<td>");
            body.append(productId);
            body.append("</td>");
            body.append("<td>");
            body.append(productName);
            body.append("</td>");
            body.append("<td>");
            body.append(productType);
            body.append("</td>");
            body.append("<td>");
            body.append(nullToEmpty(productCategory));
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(costPriceText);
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(quantityText);
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(valueText);
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("<tr>");
        body.append("<td colspan='4'>");
        body.append("&nbsp;");
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatMoney(totalCostPrice, true));
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatLong(totalQuantity, true));
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatMoney(totalValue, true));
        body.append("</td>");
        body.append("</tr>");
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so a value with more than two decimal places throws
        // ArithmeticException.
        String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalValue.setScale(2), ignoreZero);
        String currencyName = getSetting("currency_name");
        if (!words.isEmpty()) {
            body.append("<tr>");
            body.append("<td colspan='7'>");
            body.append(words);
            if (!currencyName.isEmpty()) {
                body.append(" " + currencyName);
            }
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("</table>");
        body.append("<br>");
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }
    
    /**
     * Returns an empty string on success, or the SQL error message when the update fails.
     */
    public static String updateCostPrice(long id, BigDecimal cost) {
        String success = "";
        String sql = "update product_product set cost_price=? where id=?";
        try (PreparedStatement ps = prepareStatement(sql)) {
            ps.setBigDecimal(1, cost);
            ps.setLong(2, id);
            ps.executeUpdate();
        } catch (SQLException err) {
            success = getSqlErrorMessage(err);
        }
        return success;
    }
    
    /**
     * Without Privilege.code, the combo and button are hidden and the button is disabled.
     */
    public static void setupScriptControls(Component invoker, JTable table, JComboBox combo, JButton execute, String category) {
        if (hasPrivilege(PrivilegeRegistry.code)) {
            execute.setEnabled(true);
            Vector<NamedItem> items = findScriptsByCategory(category);
            if (items.size() > 0) {
                combo.setVisible(true);
                execute.setVisible(true);
                fillComboWithItems(combo, items, "", 0);
                // Existing listeners are removed first, so repeated calls leave exactly one
                // PrintReportListener bound to the current combo and table.
                if (execute != null) {
                    for (ActionListener listener : execute.getActionListeners()) {
                        execute.removeActionListener(listener);
                    }
                }
                execute.addActionListener(new PrintReportListener(combo, invoker, table));
            } else {
                // With no scripts in the category, visibility follows the script_visible setting.
                // Only "1" shows the controls, and the default is "0".
                String st = loadConfigValueOrDefault("script_visible", "0");
                combo.setVisible(st.equals("1"));
                execute.setVisible(st.equals("1"));
            }
        } else {
            combo.setVisible(false);
            execute.setVisible(false);
            execute.setEnabled(false);
        }
    }
    
    /**
     * Lists the permitted scripts of the "default" and then the "print" category. Each item's
     * description is set to its category.
     */
    public static void setupPrintControls(JFrame parent, JComboBox combo, JButton execute) {
        if (hasPrivilege(PrivilegeRegistry.code)) {
            NamedItem selected = null;
            // The current selection is remembered before clearing, and reselected by id after the
            // refill if it is still listed.
            if (combo != null) {
                selected = getSelectedItemObject(combo);
                combo.removeAllItems();
            }
            execute.setEnabled(true);
            String[] categories = {"default", "print"};
            Vector<NamedItem> reports = new Vector();
            for (int k = 0; k < 2; k++) {
                String category = categories[k];
                for (NamedItem item: (Vector<NamedItem>) listIdValuePairs("code", "name", "category", category)) {
                    NamedItem i = (NamedItem) item;
                    if (isScriptPermitted(i.getId())) {
                        i.setDescription(category);
                        reports.add(i);
                    }
                }
            }
            if (reports.size() > 0) {
                combo.setVisible(true);
                execute.setVisible(true);
                fillComboFiltered(combo, reports, "");
                if (selected != null) {
                    selectComboByLongId(combo, selected.getId());
                }
                // A listener is added only on the first call. Later calls keep the listener
                // created with the first combo and parent.
                if (execute.getActionListeners().length > 0) {
                    return;
                }
                execute.addActionListener(new PrintActionListener4(combo, parent));
            } else {
                String st = loadConfigValueOrDefault("script_visible", "0");
                combo.setVisible(st.equals("1"));
                execute.setVisible(st.equals("1"));
            }
        } else {
            combo.setVisible(false);
            execute.setVisible(false);
            execute.setEnabled(false);
        }
    }
    
    /**
     * The stored system_user is compared with appName, ignoring case.
     */
    public static boolean isDocumentOwner(long documentId) {
        return findString("system_user_document", "system_user", documentId).equalsIgnoreCase(appName);
    }
    
    public static boolean canAccessDocument(long documentId) {
        return isDocumentOwner(documentId);
    }
    
    /**
     * When the result map has no "result" key, a generic error is shown instead of a value.
     */
    public static void showCalculation(Component parent, String expression) {
        HashMap result = com.garvarel.calculator.Main.doCalculate(2, nullToEmpty(expression).trim());
        if (result.containsKey("result")) {
            showInformation(parent, formatMoney((BigDecimal) result.get("result"), true));
            return;
        }
        showError(parent, "Error tokenizing, parsing, or evaluating expression");
    }
    
    /**
     * In the pattern, {0} is the contact title, {1} its name, {2} the formatted date and {3} the
     * name of the contact found for delId.
     */
    public static String formatMessage(String message, long id, Date date, String delId) {
        String success = "";
        String title = findContactColumn(id, "title");
        String name = findContactColumn(id, "name");
        String dated = formatDate(date);
        String delName = findContactColumn(findSystemUserId(delId), "name");
        String[] args = {title, name, dated, delName};
        // Any formatting failure yields an empty string rather than an exception.
        try {
            success = MessageFormat.format(message, args);
        } catch (Exception err) {
        }
        return success;
    }
    
    /**
     * Appends at the end of the document without attributes. Returns false if the insert throws.
     */
    public static boolean appendToPane(JEditorPane pane, String message) {
        boolean success = false;
        Document document = pane.getDocument();
        try {
            document.insertString(document.getLength(), message, null);
            success = true;
        } catch (Exception err) {
        }
        return success;
    }
    
    private static List findIdsByInvoice(String tableName, long invoiceId) {
        List list = new ArrayList();
        // The table name cannot be a bound parameter, so it is concatenated after spaces are
        // turned into underscores.
        String sql = "select id from " + spacesToUnderscores(tableName) + " where invoice_id=?";
        try (PreparedStatement st = prepareStatement(sql)) {
            st.setLong(1, invoiceId);
            try (ResultSet res = st.executeQuery()) {
                while (res.next()) {
                    long id = res.getLong("id");
                    list.add(id);
                }
            }
        } catch (Exception err) {
        }
        return list;
    }
    
    /**
     * Runs one query per item id. A group id seen for several items is listed once, in order of
     * first appearance. An empty item list gives an empty result.
     */
    private static List findGroupIdsByTypeAndRefs(int type, long invoiceId, List itemIds) {
        List list = new ArrayList();
        itemIds.forEach((i) -> {
            String sql = "select group_id from journal_journal where account_type=? and reference_id=? and reference_id_3=?";
            try (PreparedStatement st = prepareStatement(sql)) {
                st.setInt(1, type);
                st.setLong(2, invoiceId);
                st.setLong(3, (long)i);
                try (ResultSet res = st.executeQuery()) {
                    while (res.next()) {
                        long id = res.getLong("group_id");
                        if (!list.contains(id)) {
                            list.add(id);
                        }
                    }
                }
            } catch (Exception err) {
            }
        });
        return list;
    }
    
    /**
     * This is the same lookup for a single item. Duplicate group ids are dropped, and errors leave
     * the list as read so far.
     */
    private static List findGroupIdsByTypeAndRef(int type, long invoiceId, Long itemId) {
        List list = new ArrayList();
        String sql = "select group_id from journal_journal where account_type=? and reference_id=? and reference_id_3=?";
        try (PreparedStatement st = prepareStatement(sql)) {
            st.setInt(1, type);
            st.setLong(2, invoiceId);
            st.setLong(3, itemId);
            try (ResultSet res = st.executeQuery()) {
                while (res.next()) {
                    long id = res.getLong("group_id");
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }
            }
        } catch (Exception err) {
        }
        return list;
    }
    
    private static List findPaymentGroupIds(long invoiceId, List itemIds) {
        return findGroupIdsByTypeAndRefs(1022, invoiceId, itemIds);
    }
    
    private static List findDeliveryGroupIds(long invoiceId, List itemIds) {
        return findGroupIdsByTypeAndRefs(1012, invoiceId, itemIds);
    }
    
    private static List findDebitGroupIds(long invoiceId, long itemId) {
        return findGroupIdsByTypeAndRef(102, invoiceId, itemId);
    }
    
    private static List findCreditGroupIds(long invoiceId, long itemId) {
        return findGroupIdsByTypeAndRef(101, invoiceId, itemId);
    }
    
    private static List findPaymentGroupIdsOf(long invoiceId, Long itemId) {
        return findGroupIdsByTypeAndRef(1021, invoiceId, itemId);
    }
    
    private static List findDeliveryGroupIdsOf(long invoiceId, Long itemId) {
        return findGroupIdsByTypeAndRef(1011, invoiceId, itemId);
    }
    
    /**
     * Voids a sale order together with its invoice, payments, delivery orders and journal entries.
     * Returns -1 when the order cannot be voided, 1 when a payment is already linked to an income payment,
     * 2 when a journal entry is covered by a closing, 3 when a journal group has more than one line per side,
     * 4 when a step failed and the transaction was rolled back, and 0 on success.
     */
    public static int voidSalesOrder(long invoiceId, String reason) {
        // When hasSaleOrder reports true, nothing is touched and -1 is returned.
        boolean hasStock = hasSaleOrder(invoiceId);
        if (hasStock) {
            return -1;
        }
        // This is the id of the sale_invoice row whose order_id is this order, or 0 when there is
        // none. In that case all invoice and payment steps are skipped.
        long delId = getLongOrDefault(invoiceId, "sale_invoice", "id", "order_id", 0L);
        List groupIds = findDebitGroupIds(invoiceId, delId);
        // Exactly one group of account_type 102 must match the order and its invoice. With none or
        // several, nothing is voided and -1 is returned.
        if (groupIds.size() != 1) {
            return -1;
        }
        long groupId = (long)groupIds.get(0);
        List itemIds = getGroupJournalIds(groupId, 2);
        List debitIds = getGroupJournalIds(groupId, 1);
        // The group must have exactly one side-1 line and one or two side-2 lines. Only the first
        // two side-2 lines are reversed below.
        if (itemIds.size() > 0 && itemIds.size() <= 2 && debitIds.size() == 1) {
            Timestamp now = currentTimestamp();
            boolean success = true;
            // From here every write belongs to one transaction, which is committed or rolled back
            // once at the end, depending on the success flag.
            setAutoCommit(false);
            if (delId > 0) {
                List payIds = findIdsByInvoice("sale_invoice_payment", delId);
                if (payIds.size() > 0) {
                    List paymentGroupIds = findPaymentGroupIds(delId, payIds);
                    // The first pass over the payment groups only checks them. Codes 1, 2 and 3
                    // are therefore returned before any payment group, payment or invoice row is
                    // changed.
                    for (Iterator it = paymentGroupIds.iterator(); it.hasNext();) {
                        long paymentId = (long)it.next();
                        List paymentDebitIds = getGroupJournalIds(paymentId, 2);
                        List paymentCreditIds = getGroupJournalIds(paymentId, 1);
                        Iterator it0 = paymentDebitIds.iterator();
                        while (it0.hasNext()) {
                            long debitId = (long)it0.next();
                            // A nonzero result means the payment line is already referenced from
                            // journal_income_payment, so the void is refused with 1.
                            long delivId = getLongOrDefault(debitId, "journal_income_payment", "journal_id_2", "journal_id_2", 0L);
                            if (delivId > 0) {
                                rollbackTransaction();
                                return 1;
                            }
                            if (hasClosingAfter(debitId)) {
                                rollbackTransaction();
                                return 2;
                            }
                        }
                        Iterator it1 = paymentCreditIds.iterator();
                        while (it1.hasNext()) {
                            long creditId = (long)it1.next();
                            long delivId = getLongOrDefault(creditId, "journal_income_payment", "journal_id_2", "journal_id_2", 0L);
                            if (delivId > 0) {
                                rollbackTransaction();
                                return 1;
                            }
                            if (hasClosingAfter(creditId)) {
                                rollbackTransaction();
                                return 2;
                            }
                        }
                        // The reversal below copies only the first line of each side, so a group
                        // with more than one line on either side is refused with 3.
                        if (paymentDebitIds.size() > 1 || paymentCreditIds.size() > 1) {
                            rollbackTransaction();
                            return 3;
                        }
                    }
                    // The second pass writes. Each write is read back, and a value other than 1
                    // clears the success flag instead of stopping, so the rollback at the end
                    // undoes everything.
                    Iterator it = paymentGroupIds.iterator();
                    while (it.hasNext()) {
                        long paymentId = (long)it.next();
                        List paymentDebitIds = getGroupJournalIds(paymentId, 2);
                        List paymentCreditIds = getGroupJournalIds(paymentId, 1);
                        setFlag("journal_journal", "done", "group_id", paymentId);
                        int done = findInt(paymentId, "journal_journal", "done");
                        if (done != 1) {
                            success = false;
                        }
                        if (paymentDebitIds.size() > 0 && paymentCreditIds.size() > 0) {
                            getJournalAmount((long) paymentDebitIds.get(0), 2);
                            BigDecimal creditAmount = getJournalAmount((long) paymentCreditIds.get(0), 1);
                            long debitAcc = findById((long) paymentDebitIds.get(0), "journal_journal", "account_id");
                            long creditAcc = findById((long) paymentCreditIds.get(0), "journal_journal", "account_id");
                            // A group of account_type 1022 is reversed with an entry of type
                            // 10221. Its amount and accounts come from the first line on each
                            // side.
                            if (insertJournalEntry(10221, creditAcc, creditAmount, reason, delId, debitAcc, paymentId, (long) paymentDebitIds.get(0)).getId() == -1) {
                                success = false;
                            }
                        }
                    }
                    Iterator payIdsIt = payIds.iterator();
                    while (payIdsIt.hasNext()) {
                        long payId = (long)payIdsIt.next();
                        updateRecordFields("sale_invoice_payment", "void", "void_description", "void_user", "void_date", "id", payId, reason, appName, now);
                        int payIdVoid = findInt(payId, "sale_invoice_payment", "void");
                        if (payIdVoid != 1) {
                            success = false;
                        }
                    }
                }
                updateRecordFields("sale_invoice", "void", "void_description", "void_user", "void_date", "id", delId, reason, appName, now);
                int delIdVoid = findInt(delId, "sale_invoice", "void");
                if (delIdVoid != 1) {
                    success = false;
                }
            }
            List ids2 = getLongList(invoiceId, "sale_delivery_order", "id", "order_id");
            if (ids2.size() > 0) {
                for (Iterator it = ids2.iterator(); it.hasNext();) {
                    long saleId = (long)it.next();
                    // These are groups of account_type 1021 for this order and this delivery
                    // order. They are reversed below with type 10211.
                    List deliveryGroupIds = findPaymentGroupIdsOf(invoiceId, saleId);
                    Iterator deliveryGroupIdsIt = deliveryGroupIds.iterator();
                    while (deliveryGroupIdsIt.hasNext()) {
                        long deliveryGroupId = (long) deliveryGroupIdsIt.next();
                        List deliveryDebitIds = getGroupJournalIds(deliveryGroupId, 2);
                        List deliveryCreditIds = getGroupJournalIds(deliveryGroupId, 1);
                        Iterator deliverIdsIt = deliveryDebitIds.iterator();
                        while (deliverIdsIt.hasNext()) {
                            long debitId = (long)deliverIdsIt.next();
                            if (hasClosingAfter(debitId)) {
                                rollbackTransaction();
                                return 2;
                            }
                        }
                        Iterator deliveryCreditIdsIt = deliveryCreditIds.iterator();
                        while (deliveryCreditIdsIt.hasNext()) {
                            long creditId = (long)deliveryCreditIdsIt.next();
                            if (hasClosingAfter(creditId)) {
                                rollbackTransaction();
                                return 2;
                            }
                        }
                        if (deliveryDebitIds.size() > 1 || deliveryCreditIds.size() > 1) {
                            rollbackTransaction();
                            return 3;
                        }
                    }
                    // Like the payment groups, all groups of one delivery order are checked before
                    // any of them is reversed.
                    deliveryGroupIdsIt = deliveryGroupIds.iterator();
                    while (deliveryGroupIdsIt.hasNext()) {
                        long deliveryGroupId = (long) deliveryGroupIdsIt.next();
                        List deliveryDebitIds = getGroupJournalIds(deliveryGroupId, 2);
                        List deliveryCreditIds = getGroupJournalIds(deliveryGroupId, 1);
                        if (deliveryDebitIds.size() > 0 && deliveryCreditIds.size() > 0) {
                            getJournalAmount((long) deliveryDebitIds.get(0), 2);
                            BigDecimal creditAmount2 = getJournalAmount((long) deliveryCreditIds.get(0), 1);
                            long debitAcc2 = findById((long) deliveryDebitIds.get(0), "journal_journal", "account_id");
                            long creditAcc2 = findById((long) deliveryCreditIds.get(0), "journal_journal", "account_id");
                            if (insertJournalEntry(10211, creditAcc2, creditAmount2, reason, invoiceId, debitAcc2, deliveryGroupId, saleId).getId() == -1) {
                                success = false;
                            }
                        }
                    }
                    updateRecordFields("sale_delivery_order", "void", "void_description", "void_user", "void_date", "id", saleId, reason, appName, now);
                    int valueAfter = findInt(saleId, "sale_delivery_order", "void");
                    if (valueAfter != 1) {
                        success = false;
                    }
                    List ids3 = getLongList(saleId, "sale_delivery_order_line", "id", "delivery_order_id");
                    for (Iterator it3 = ids3.iterator(); it3.hasNext();) {
                        long saleIdLine = (long)it3.next();
                        updateRecordFields("sale_delivery_order_line", "void", "void_description", "void_user", "void_date", "id", saleIdLine, reason, appName, now);
                        int valueAfterLine = findInt(saleIdLine, "sale_delivery_order_line", "void");
                        if (valueAfterLine != 1) {
                            success = false;
                        }
                        // The stock row of category 1 written for this delivery line gives the
                        // product and quantity to reverse.
                        long delivProductId = queryLongByThreeKeys(saleIdLine, "warehouse_stock", "product_id", "order_id_2", "order_id", "category", saleId, 1);
                        int batchQuantity = queryIntByThreeKeys(saleIdLine, "warehouse_stock", "quantity", "order_id_2", "order_id", "category", saleId, 1);
                        // A line with no product or a zero quantity gets no reversing stock row.
                        if (delivProductId > 0 && batchQuantity != 0) {
                            // The quantity is negated, so a delivered 5 is booked back as -5. The
                            // new row has category 6, is marked void, and goes to the warehouse
                            // with the lowest id.
                            int reversedQuantity = -batchQuantity;
                            String sql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock, void, void_description, void_user, void_date) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 6, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)";
                            try (PreparedStatement st = prepareStatement(sql)) {
                                st.setLong(1, delivProductId);
                                st.setInt(2, reversedQuantity);
                                st.setLong(3, saleId);
                                st.setLong(4, saleIdLine);
                                st.setString(5, appName);
                                st.setString(6, "");
                                st.setDate(7, null);
                                st.setBigDecimal(8, getProductCost(delivProductId));
                                st.setInt(9, getStockQuantity(delivProductId));
                                st.setString(10, reason);
                                st.setString(11, appName);
                                st.setTimestamp(12, now);
                                st.executeUpdate();
                            } catch (SQLException err) {
                                success = false;
                            }
                        }
                    }
                }
            }
            long creditAcc3 = findById((long) itemIds.get(0), "journal_journal", "account_id");
            long payAccountId2 = 0L;
            BigDecimal creditAmount3 = getJournalAmount((long) itemIds.get(0), 2);
            BigDecimal creditAmount2 = BigDecimal.ZERO;
            // With a single side-2 line, payAccountId2 stays 0 and creditAmount2 stays zero.
            if (itemIds.size() > 1) {
                payAccountId2 = findById((long) itemIds.get(1), "journal_journal", "account_id");
                creditAmount2 = getJournalAmount((long) itemIds.get(1), 2);
            }
            long payAccountId = findById((long) debitIds.get(0), "journal_journal", "account_id");
            BigDecimal debitAmount = getJournalAmount((long) debitIds.get(0), 1);
            if (insertJournalEntries(payAccountId, debitAmount, reason, invoiceId, creditAcc3, payAccountId2, creditAmount3, creditAmount2, groupId, delId).getId() == -1) {
                success = false;
            }
            // ids2 is reused here for the order lines, after the delivery orders are done.
            ids2 = getLongList(invoiceId, "sale_order_line", "id", "order_id");
            for (Iterator it4 = ids2.iterator(); it4.hasNext();) {
                long saleId2 = (long)it4.next();
                updateRecordFields("sale_order_line", "void", "void_description", "void_user", "void_date", "id", saleId2, reason, appName, now);
                int valueAfterLine2 = findInt(saleId2, "sale_order_line", "void");
                if (valueAfterLine2 != 1) {
                    success = false;
                }
            }
            updateRecordFields("sale_order", "void", "void_description", "void_user", "void_date", "id", invoiceId, reason, appName, now);
            int orderArVal = findInt(invoiceId, "sale_order", "void");
            if (orderArVal != 1) {
                success = false;
            }
            // Any failed step, including a failed insert or read-back, undoes the whole void and
            // returns 4.
            if (!success) {
                rollbackTransaction();
                return 4;
            }
            commitTransaction();
            return 0;
        }
        return -1;
    }
    
    /**
     * Maps each product delivered on this purchase to its current cost. A product on several lines
     * is looked up once, and lines without a product are skipped.
     */
    public static LinkedHashMap getDeliveryProductCosts(long purchaseId) {
        LinkedHashMap costs = new LinkedHashMap();
        List delIds = getLongList(purchaseId, "purchase_delivery_order", "id", "order_id");
        for (Iterator it = delIds.iterator(); it.hasNext();) {
            long delId = (long)it.next();
            List lineIds = getLongList(delId, "purchase_delivery_order_line", "id", "delivery_order_id");
            Iterator lineIdsIt = lineIds.iterator();
            while (lineIdsIt.hasNext()) {
                long lineId = (long)lineIdsIt.next();
                long prodId = findById(lineId, "purchase_delivery_order_line", "product_id");
                if (prodId > 0 && !costs.containsKey(prodId)) {
                    BigDecimal cost = getProductCost(prodId);
                    costs.put(prodId, cost);
                }
            }
        }
        return costs;
    }

/*
 * Static data-access routines that void orders or report whether they are locked, plus static
 * lookup tables shared by the program.
 */

    /**
     * Voids a purchase order and everything hanging off it in one transaction. The return codes
     * are: -1 when a precondition fails, 1 when a payment journal is referenced in
     * journal_income_payment, 2 when a journal has a closing after it, 3 when a group holds more
     * than one debit or credit journal, 4 when any write failed and was rolled back, and 0 when
     * committed.
     */
    public static int voidPurchaseOrder(long orderId, String dialogDesc, LinkedHashMap productCostHistory) {
        if (hasPurchaseOrder(orderId)) {
            return -1;
        }

        long accountId = 0;
        long groupId = 0;

        List<Long> debitJournalIds = new ArrayList<Long>();
        List<Long> creditJOurnalIds = new ArrayList<Long>();

        // This is 0 when the order has no purchase invoice. In that case every invoice step below
        // is skipped.
        long invoideId = getLongOrDefault(orderId, "purchase_invoice", "id", "order_id", 0l);

        if (invoideId > 0) {
            List<Long> creditJournalGroupIds;
            creditJournalGroupIds = findCreditGroupIds(orderId, invoideId);

            // With zero or several credit groups there is no early return. groupId stays 0, so the
            // invoice's own reversal at the end is skipped while the invoice is still voided.
            if (creditJournalGroupIds.size() == 1) {
                groupId = creditJournalGroupIds.get(0);

                debitJournalIds = getGroupJournalIds(groupId, 2);
                creditJOurnalIds = getGroupJournalIds(groupId, 1);

                if ((debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1)) {                    
                    // lanjut ke proses Void
                } else {
                    return -1;
                }
            }
        }

        int errorCount = 0;
        // One timestamp is shared, so every row voided here carries the same void_date.
        Timestamp voidDate = currentTimestamp();

        // From here on, every write belongs to one transaction. It ends in the rollback or the
        // commit at the bottom.
        setAutoCommit(false);

        if (invoideId > 0) {
            List<Long> tempInvoicePaymentIds;
            tempInvoicePaymentIds = findIdsByInvoice("purchase_invoice_payment", invoideId);

            if (tempInvoicePaymentIds.size() > 0) {
                List<Long> deliverPaymentGroupIds;
                deliverPaymentGroupIds = findDeliveryGroupIds(invoideId, tempInvoicePaymentIds);

                // Every group is checked here before the next loop writes anything. So a return of
                // 1, 2 or 3 from this loop happens before any row has been changed by this method.
                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (getLongOrDefault(tempJournalId, "journal_income_payment", "journal_id_2", "journal_id_2", 0) > 0) {
                            rollbackTransaction();
                            return 1;
                        } else if (hasClosingAfter(tempJournalId)) {
                            rollbackTransaction();
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (getLongOrDefault(tempJournalId, "journal_income_payment", "journal_id_2", "journal_id_2", 0) > 0) {
                            rollbackTransaction();
                            return 1;
                        } else if (hasClosingAfter(tempJournalId)) {
                            rollbackTransaction();
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        rollbackTransaction();
                        return 3; // ada group yang lebih dari 2 journal/multi journal
                    }
                }

                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);
                    
                    // journal_journal >>
                    setFlag("journal_journal", "done", "group_id", groupId_2);

                    // Each flag or void update is confirmed by reading the column back. Anything
                    // other than 1 counts as an error.
                    if (findInt(groupId_2, "journal_journal", "done") != 1) {
                        errorCount++;
                    }

                    // A group with an empty side gets no reversal entry, but it was still flagged
                    // done above.
                    if ((tempDebitJournalIds.size() > 0) && (tempCreditJournalIds.size() > 0)) {
                        BigDecimal creditAmount;

                        getJournalAmount(tempDebitJournalIds.get(0), 2);
                        creditAmount = getJournalAmount(tempCreditJournalIds.get(0), 1);

                        long paymentAccountId = findById(tempDebitJournalIds.get(0), "journal_journal", "account_id");

                        NamedItem resultCell;
                        // Only index 0 is used. Groups with more than one journal on either side
                        // were rejected with 3, so index 0 is the only journal.
                        resultCell = insertJournalEntry(10121, findById(tempCreditJournalIds.get(0), "journal_journal", "account_id"), creditAmount, dialogDesc, invoideId, paymentAccountId, groupId_2, tempDebitJournalIds.get(0));

                        if (resultCell.getId() == -1) {
                            errorCount++;
                        }

                    }
                }

                // This loop iterates payment row ids, not group ids.
                for (long invoiceDebitGroupId : tempInvoicePaymentIds) {
                    updateRecordFields("purchase_invoice_payment", "void", "void_description", "void_user", "void_date", "id", invoiceDebitGroupId, dialogDesc, appName, voidDate);

                    if (findInt(invoiceDebitGroupId, "purchase_invoice_payment", "void") != 1) {
                        errorCount++;
                    }
                }
            }

            // The invoice is voided after its payments.
            updateRecordFields("purchase_invoice", "void", "void_description", "void_user", "void_date", "id", invoideId, dialogDesc, appName, voidDate);

            if (findInt(invoideId, "purchase_invoice", "void") != 1) {
                errorCount++;
            }
        }

        List<Long> deliverOrderIds;
        deliverOrderIds = getLongList(orderId, "purchase_delivery_order", "id", "order_id");

        if (deliverOrderIds.size() > 0) {
            for (long deliverOrderId : deliverOrderIds) {
                List<Long> deliverOrderGroupIds;
                // Delivery orders are checked and written one at a time. The checks for a delivery
                // order run before its own writes.
                deliverOrderGroupIds = findDeliveryGroupIdsOf(orderId, deliverOrderId);

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            rollbackTransaction();
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            rollbackTransaction();
                            return 2; // akun pembelian sudah ditutup
                        }
                    }

                    // A group with more than one journal on either side cannot be reversed by the
                    // single-entry logic below.
                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        rollbackTransaction();
                        return 3; // ada group yang lebih dari 2 journal/multi journal
                    }                    
                }

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    if ((tempDebitJournalIds.size() > 0) && (tempCreditJournalIds.size() > 0)) {
                        BigDecimal creditAmount;

                        getJournalAmount(tempDebitJournalIds.get(0), 2);
                        creditAmount = getJournalAmount(tempCreditJournalIds.get(0), 1);

                        long paymentAccountId = findById(tempDebitJournalIds.get(0), "journal_journal", "account_id");

                        NamedItem resultCell;
                        // The delivery reversal references the order id and the delivery order id,
                        // where the payment reversal used the invoice id and the debit journal id.
                        resultCell = insertJournalEntry(10111, findById(tempCreditJournalIds.get(0), "journal_journal", "account_id"), creditAmount, dialogDesc, orderId, paymentAccountId, groupId_2, deliverOrderId);

                        if (resultCell.getId() == -1) {
                            errorCount++;
                        }

                    }
                }

                // The delivery order is voided after its reversal entries, and its lines after
                // that.
                updateRecordFields("purchase_delivery_order", "void", "void_description", "void_user", "void_date", "id", deliverOrderId, dialogDesc, appName, voidDate);

                if (findInt(deliverOrderId, "purchase_delivery_order", "void") != 1) {
                    errorCount++;
                }

                List<Long> deliverLineIds;
                deliverLineIds = getLongList(deliverOrderId, "purchase_delivery_order_line", "id", "delivery_order_id");

                for (long deliverLineId : deliverLineIds) {
                    updateRecordFields("purchase_delivery_order_line", "void", "void_description", "void_user", "void_date", "id", deliverLineId, dialogDesc, appName, voidDate);

                    if (findInt(deliverLineId, "purchase_delivery_order_line", "void") != 1) {
                        errorCount++;
                    }

                    // The original stock row is matched by line id, delivery order id and category
                    // 2.
                    long productId = queryLongByThreeKeys(deliverLineId, "warehouse_stock", "product_id", "order_id_2", "order_id", "category", deliverOrderId, 2);
                    int quantityOrigin = queryIntByThreeKeys(deliverLineId, "warehouse_stock", "quantity", "order_id_2", "order_id", "category", deliverOrderId, 2);

                    // No matching stock row, or a zero quantity, means no stock or cost reversal
                    // for this line. The line is still voided.
                    if ((productId > 0) && (quantityOrigin != 0)) {
                        // The reversal row carries the negated quantity. For example, 5 received
                        // gives -5, written as category 7 and already marked void.
                        int quantity = -quantityOrigin;

                        // This is read before the reversing stock row is inserted. The calls
                        // passed as stock and new_stock run after that insert.
                        int oldStock = getStockQuantity(productId);

                        // warehouse_id is taken as the lowest warehouse id, not the warehouse of
                        // the original stock row.
                        String sql = "insert into warehouse_stock(warehouse_id, product_id, quantity, category, order_id, order_id_2, system_user, batch, expired, price, stock, void, void_description, void_user, void_date) values((select id from warehouse_warehouse order by id asc limit 1), ?, ?, 7, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)";

                        try {
                            try (PreparedStatement warehouse = prepareStatement(sql)) {
                                warehouse.setLong(1, productId);
                                warehouse.setInt(2, quantity);
                                warehouse.setLong(3, deliverOrderId); // id delivery order
                                warehouse.setLong(4, deliverLineId); // id delivery order line
                                warehouse.setString(5, appName);
                                warehouse.setString(6, "");
                                warehouse.setDate(7, null);
                                warehouse.setBigDecimal(8, getProductCost(productId));
                                warehouse.setInt(9, getStockQuantity(productId));
                                warehouse.setString(10, dialogDesc);
                                warehouse.setString(11, appName);
                                warehouse.setTimestamp(12, voidDate);
                                warehouse.executeUpdate();
                            }
                        } catch (SQLException se) {
                            errorCount++;
                        }

                        // Cost >>
                        String sql2 = "select * from product_cost where order_id=? and delivery_order_id=? and product_id=?";

                        try {
                            try (PreparedStatement warehouse = prepareStatement(sql2)) {
                                warehouse.setLong(1, orderId);
                                warehouse.setLong(2, deliverOrderId);
                                warehouse.setLong(3, productId);

                                try (ResultSet rset = warehouse.executeQuery()) {
                                    while (rset.next()) {
                                        long stockId = rset.getLong("stock_id");
                                        int oldQuantity = rset.getInt("quantity");
                                        rset.getInt("old_stock");
                                        BigDecimal oldCost = nullToZero(rset.getBigDecimal("old_cost"));
                                        rset.getInt("new_stock");
                                        // The map is looked up with a boxed Long. If it is keyed
                                        // by Integer the lookup misses and newCost silently
                                        // becomes zero. An absent product also gives zero.
                                        BigDecimal newCost = nullToZero((BigDecimal) productCostHistory.get(productId));

                                        sql = "insert into product_cost(product_id, order_id, delivery_order_id, stock_id, quantity, old_stock, old_cost, new_stock, new_cost) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

                                        try (PreparedStatement warehouseInner = prepareStatement(sql)) {
                                            warehouseInner.setLong(1, productId);
                                            warehouseInner.setLong(2, orderId);
                                            warehouseInner.setLong(3, deliverOrderId);
                                            warehouseInner.setLong(4, stockId);
                                            // Each matching cost row gets a mirror row with the
                                            // quantity negated, so 12 becomes -12. old_cost is
                                            // copied, and new_cost comes from productCostHistory.
                                            warehouseInner.setInt(5, -oldQuantity);
                                            warehouseInner.setInt(6, oldStock);
                                            warehouseInner.setBigDecimal(7, oldCost);
                                            warehouseInner.setInt(8, getStockQuantity(productId)); // new stock
                                            warehouseInner.setBigDecimal(9, newCost);
                                            warehouseInner.executeUpdate();
                                        }

                                    }
                                }

                            }
                        } catch (SQLException se) {
                            errorCount++;
                        }

                    }
                }

            }
        }

        // This posts the invoice's own reversal. It only runs when the precheck found exactly one
        // group with one debit and one credit journal, and it runs after the payment and delivery
        // reversals.
        if ((invoideId > 0) && (debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1) && (groupId > 0)) {
            accountId = findById(debitJournalIds.get(0), "journal_journal", "account_id");
            NamedItem journalCell;
            journalCell = insertJournalEntry(1019, findById(creditJOurnalIds.get(0), "journal_journal", "account_id"), getJournalAmount(creditJOurnalIds.get(0), 1), dialogDesc, orderId, accountId, groupId, invoideId);

            if (journalCell.getId() == -1) {
                errorCount++;
            }

        }

        {
            // The order lines and then the order itself are always voided last, whatever was found
            // above.
            List<Long> saleOrderLineIds;

            saleOrderLineIds = getLongList(orderId, "purchase_order_line", "id", "order_id");

            for (long orderLineId : saleOrderLineIds) {
                updateRecordFields("purchase_order_line", "void", "void_description", "void_user", "void_date", "id", orderLineId, dialogDesc, appName, voidDate);

                if (findInt(orderLineId, "purchase_order_line", "void") != 1) {
                    errorCount++;
                }
            }

            updateRecordFields("purchase_order", "void", "void_description", "void_user", "void_date", "id", orderId, dialogDesc, appName, voidDate);

            if (findInt(orderId, "purchase_order", "void") != 1) { 
                errorCount++;
            }
        }

        // Every write above counts failures instead of throwing, whether by read-back mismatch, a
        // -1 journal code or an SQLException. One failure anywhere undoes all writes since
        // autocommit was turned off.
        if (errorCount > 0) { 
            rollbackTransaction();

            return 4; 
        }

        commitTransaction();

        return 0;
    }

    /**
     * Returns true when the sale order cannot be voided. It requires exactly one debit group, with
     * one or two debit journals and exactly one credit journal.
     */
    public static boolean isSaleOrderLocked(long orderId) {
        if (hasSaleOrder(orderId)) {
            return true;
        }

        // This is 0 when the order has no sale invoice. It is still passed to findDebitGroupIds,
        // so an order with no invoice depends on what that lookup returns for 0.
        long invoideId = getLongOrDefault(orderId, "sale_invoice", "id", "order_id", 0);
        List<Long> debitJournalGroupIds;
        debitJournalGroupIds = findDebitGroupIds(orderId, invoideId);

        if (debitJournalGroupIds.size() != 1) {
            return true;
        }

        long groupId = debitJournalGroupIds.get(0);

        List<Long> debitJournalIds = getGroupJournalIds(groupId, 2);
        List<Long> creditJournalIds = getGroupJournalIds(groupId, 1);

        if ((debitJournalIds.size() > 0) && (debitJournalIds.size() <= 2)) { // harus 1-2
            // lanjut ke proses Void
        } else {
            return true;
        }

        if (creditJournalIds.size() != 1) {
            return true;
        }

        {
            List<Long> tempInvoicePaymentIds;
            List<Long> tempDeliverIds;

            if (invoideId > 0) {
                tempInvoicePaymentIds = findIdsByInvoice("sale_invoice_payment", invoideId);

                if (tempInvoicePaymentIds.size() > 0) {
                    List<Long> paymentGroupIds;
                    paymentGroupIds = findPaymentGroupIds(invoideId, tempInvoicePaymentIds);

                    for (long groupId_2 : paymentGroupIds) {
                        List<Long> tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                        List<Long> tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                        for (long tempJournalId : tempDebitJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        for (long tempJournalId : tempCreditJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                            return true; // ada group yang lebih dari 2 journal/multi journal
                        }
                    }
                }
            }

            tempDeliverIds = getLongList(orderId, "sale_delivery_order", "id", "order_id");

            if (tempDeliverIds.size() > 0) {
                for (long deliverId : tempDeliverIds) {
                    List<Long> deliverPaymentGroupIds;
                    deliverPaymentGroupIds = findPaymentGroupIdsOf(orderId, deliverId);

                    for (long groupId_2 : deliverPaymentGroupIds) {
                        List<Long> tempDebitJournalIds;
                        List<Long> tempCreditJournalIds;

                        tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                        tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                        for (long tempJournalId : tempDebitJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        for (long tempJournalId : tempCreditJournalIds) {
                            if (hasClosingAfter(tempJournalId)) {
                                return true;
                            }
                        }

                        if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                            return true;
                        }
                    }
                }
            }

            // The order's own debit and credit journals are checked last. Both lists are known to
            // be non-empty by this point.
            if (hasClosingAfter(debitJournalIds.get(0))) {
                return true;
            }

            if (hasClosingAfter(creditJournalIds.get(0))) {
                return true;
            }
        }

        return false;
    }

    /**
     * This mirrors the checks in voidPurchaseOrder without writing anything. It returns true where
     * the void would stop with -1, 2 or 3. It does not look at journal_income_payment, so false
     * here does not rule out code 1. It also checks the invoice journals for a later closing,
     * which the void does not.
     */
    public static boolean isPurchaseOrderLocked(long orderId) {
        if (hasPurchaseOrder(orderId)) {
            return true;
        }

        long groupId = 0;

        List<Long> debitJournalIds = new ArrayList<Long>();
        List<Long> creditJOurnalIds = new ArrayList<Long>();

        long invoideId = getLongOrDefault(orderId, "purchase_invoice", "id", "order_id", 0l);

        if (invoideId > 0) {
            List<Long> creditJournalGroupIds;
            creditJournalGroupIds = findCreditGroupIds(orderId, invoideId);

            if (creditJournalGroupIds.size() == 1) {
                groupId = creditJournalGroupIds.get(0);

                debitJournalIds = getGroupJournalIds(groupId, 2);
                creditJOurnalIds = getGroupJournalIds(groupId, 1);

                if ((debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1)) {
                    // lanjut ke proses Void
                } else {
                    return true;
                }
            }
        }

        if (invoideId > 0) {
            List<Long> tempInvoicePaymentIds;
            tempInvoicePaymentIds = findIdsByInvoice("purchase_invoice_payment", invoideId);

            if (tempInvoicePaymentIds.size() > 0) {
                List<Long> deliverPaymentGroupIds;
                deliverPaymentGroupIds = findDeliveryGroupIds(invoideId, tempInvoicePaymentIds);

                for (long groupId_2 : deliverPaymentGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return true; // ada group yang lebih dari 2 journal/multi journal
                    }
                }
            }
        }

        List<Long> deliverOrderIds;
        deliverOrderIds = getLongList(orderId, "purchase_delivery_order", "id", "order_id");

        if (deliverOrderIds.size() > 0) {
            for (long deliverOrderId : deliverOrderIds) {
                List<Long> deliverOrderGroupIds;
                deliverOrderGroupIds = findDeliveryGroupIdsOf(orderId, deliverOrderId);

                for (long groupId_2 : deliverOrderGroupIds) {
                    List<Long> tempDebitJournalIds;
                    List<Long> tempCreditJournalIds;

                    tempDebitJournalIds = getGroupJournalIds(groupId_2, 2);
                    tempCreditJournalIds = getGroupJournalIds(groupId_2, 1);

                    for (long tempJournalId : tempDebitJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    for (long tempJournalId : tempCreditJournalIds) {
                        if (hasClosingAfter(tempJournalId)) {
                            return true; // akun pembelian sudah ditutup
                        }
                    }

                    if ((tempDebitJournalIds.size() > 1) || (tempCreditJournalIds.size() > 1)) {
                        return true; // ada group yang lebih dari 2 journal/multi journal
                    }
                }
            }
        }

        if ((invoideId > 0) && (debitJournalIds.size() == 1) && (creditJOurnalIds.size() == 1) && (groupId > 0)) {
            if (hasClosingAfter(debitJournalIds.get(0))) {
                return true;
            }

            if (hasClosingAfter(creditJOurnalIds.get(0))) {
                return true;
            }            
        }

        return false;
    }

// Shared fields and the database, medical-record and HTTP request helpers.

	private static void closeQuietly(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		}
		catch (Exception exception) {
		}
	}

	private static void sendEmptyBadRequest(HttpServletResponse response) {
		JsonResponse json = new JsonResponse(400, "");
		json.write2(response);
	}

	private static void sendForbidden(HttpServletResponse response, String message) {
		JsonResponse json = new JsonResponse(403, message);
		json.write2(response);
	}

	private static void sendPreconditionFailed(HttpServletResponse response,
											   String message) {
		JsonResponse json = new JsonResponse(412, message);
		json.write2(response);
	}

	// Returns null after answering 400 when the request lacks the required parameters.
	private static RequestParams validateRequest(HttpServletRequest request,
												 HttpServletResponse response,
											 	 String[] requiredParams) {
		RequestParams params = new RequestParams(request, requiredParams, tableNames);
		if (!params.isValid()) {
			sendEmptyBadRequest(response);
			return null;
		}
		return params;
	}

	static String escapeHtml(String text) {
		String value = String.valueOf(text);
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': builder.append("&amp;"); break;
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&#39;"); break;
				default: builder.append(c);
			}
		}
		return builder.toString();
	}

	private static long findFirstId(Connection connection, String tableName) {
		long id = 0;
		String sql = "select id " +
			"from " + spacesToUnderscores(tableName) +
			" order by id asc " +
			"limit 1";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						id = resultSet.getLong("id");
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return id;
	}

	private static String getConfigValue(Connection connection, String key) {
		String value = "";
		String sql = "select config_value from system_config " +
				  	 "where config_key=? order by id desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, key);
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString("config_value"));
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	private static String getConfigOrDefault(Connection connection, String key,
											 String defaultValue) {
		String value = getConfigValue(connection, key).trim();
		return value.isEmpty() ? defaultValue : value;
	}

	private static String getContactName(Connection connection, long contactId,
										 boolean nameOnly) {
		String value = "";
		String sql = "select name, date_of_birth, sex " +
					  "from system_contact where active=1 and id=?";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setLong(1, contactId);
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						String name = nullToEmpty(resultSet.getString(1));
						String birthDate = nullToEmpty(resultSet.getString(2));
						String gender = nullToEmpty(resultSet.getString(3));
						if (getConfigOrDefault(connection, "module_medical",
											   "1").equals("1")) {
							value = String.format("%s / %s / %s", name, birthDate,
												  gender);
						} else {
							value = String.format("%s", name);
						}
						if (nameOnly) {
							value = name;
						}
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	// True when the user satisfies a rule named like the required role, or the registry's admin rule.
	private static boolean hasPrivilege(Connection connection, String userName,
										String requiredRole) {
		String user = userName;
		Connection db = connection;
		List roles = new ArrayList();
		if (db != null) {
			for (Iterator i = PrivilegeRegistry.allGroups.iterator(); i.hasNext();) {
				PrivilegeOwner rule = (PrivilegeOwner) i.next();
				if (rule.isSatisfied(db, user)) {
					roles.add(rule.toString());
				}
			}
		}
		return roles.contains(requiredRole) ||
			   PrivilegeRegistry.admin.isSatisfied(connection, userName);
	}

	private static String getUserConfigValue(Connection connection, String key) {
		String value = "";
		String sql = "select config_value from system_user_config " +
	                 "where upper(config_user)=upper(current_user) " +
					 "and upper(config_key)=upper(?) order by id desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setString(1, key);
				ResultSet resultSet = statement.executeQuery();
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString(1)).trim();
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	private static String getContactField(Connection connection, String fieldName) {
		String value = "";
		String sql = "select " + spacesToUnderscores(fieldName) +
		" from system_contact where upper(system_user)=upper(current_user)" +
					  " order by id asc";
		try {
			Statement statement = connection.createStatement();
			try {
				ResultSet resultSet = statement.executeQuery(sql);
				try {
					if (resultSet.next()) {
						value = nullToEmpty(resultSet.getString(1)).trim();
					}
				} finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		catch (SQLException exception) {
		}
		return value;
	}

	// The user's own template setting, else the contact's config_2 column.
	private static String getMedicalTemplate(Connection connection) {
		String template = getUserConfigValue(connection, "medical.template");
		if (template.isEmpty()) {
			template = getContactField(connection, "config_2");
		}
		return template;
	}

	private static String buildMedicalRecordsHtml(Connection connection,
												  String userName,
												  long contactId) {
		String color1 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.1"), Color.BLACK));
		String color2 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.2"), Color.BLACK));
		String color3 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.3"), Color.WHITE));
		String color4 =	colorToHex(decodeColor(getUserConfigValue(connection,
								   "medical.color.4"), Color.BLACK));
		String text = "<html><body>" +
		 "<font color='" + color1 + "'>" +
		 "<b>" + "Medical Records" + "</b>" + "</font>" +
		 "<hr>";
		int counter = 0;
		String sql = "select * from medical_record " +
					  "where contact_id=? order by created_date desc";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				statement.setLong(1, contactId);
				ResultSet resultSet = statement.executeQuery();
				try {
					while (resultSet.next()) {
						String createdDate = resultSet.getString("created_date");
						String scheduleNext = nullToEmpty(resultSet.getString("schedule_next"));
						String record = resultSet.getString("record");
						String systemUser = resultSet.getString("system_user");
						text += String.format("<font color='" + color2 + "'>" + "<b>" + "%s" + "</b>" + "</font>" + "<br>" + "<b>" + "%s" + "</b>" + "<br>" + "%s" +
						"<font color='" + color4 + "'>" + "<i>" + "<b>" + "%s" + "</b>" +	"</i>" + "</font>" + "<hr>" + "<br>",
						escapeHtml(createdDate), escapeHtml(systemUser),
						"<pre style='background-color: " + color3 + ";'>" + escapeHtml(record) + "</pre>",
						escapeHtml(scheduleNext));
						counter++;
					}
				}
				finally {
					if (resultSet != null) {
						resultSet.close();
					}
				}
			}
			catch (SQLException exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
		}
		text += "Data: " + counter;
		if (counter > 0) {
			text += "<hr>" + "Record Generated by " + escapeHtml(nullToEmpty(userName).toUpperCase()) +
					" on " + currentTimestampText() + " (" + escapeHtml(AppVersion.productName) + ")" +
					"<br>";
		}
		text += "</body></html>";
		return text;
	}

	// Skips empty records and records left unchanged from the template;
	// confirms the appointment once the record is stored.
	private static int insertMedicalRecord(Connection connection, String userName,
										   long contactId, long appointmentId,
										   String record, String nextVisitDate) {
		String text = nullToEmpty(record);
		if (text.isEmpty() ||
			text.equalsIgnoreCase(getMedicalTemplate(connection).trim())) {
			return 0;
		}
		int result = 0;
		String sql = "insert into medical_record(contact_id, system_user, " +
				     "schedule_next, record, department_id) values(?, ?, ?, ?,?)";
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				Date nextDate = null;
				try {
					nextDate = Date.valueOf(nextVisitDate);
				} catch (Exception exception) {
				}
				statement.setLong(1, contactId);
				statement.setString(2, userName);
				statement.setDate(3, nextDate);
				statement.setString(4, text);
				statement.setLong(5, findFirstId(connection, "medical_department"));
				result = statement.executeUpdate();
				if (result > 0) {
					updateWorkflow(connection, "appointment", appointmentId, "confirm");
				}
			}
			catch (Exception exception) {
			}
			finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void sendBadRequest(HttpServletResponse response) {
		sendEmptyBadRequest(response);
	}

	public static void handleLogin(HttpServletRequest request,
								   HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, cachedKeys);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("login", login);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

	public static void handleCreateContact(HttpServletRequest request,
										   HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, cachedNames);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		String contactName = params.getParam("contact_name");
		String birthDate = nullToEmpty(params.getParam("date_of_birth")).trim();
		String sex = params.getParam("sex").trim();
		String identification = params.getParam("identification").trim();
		String address = params.getParam("address").trim();
		String city = params.getParam("city").trim();
		String zip = params.getParam("zip").trim();
		String region = params.getParam("administrative").trim();
		String phone = params.getParam("phone").trim();
		String mobile = params.getParam("mobile").trim();
		String email = params.getParam("email").trim();
		String website = params.getParam("website").trim();
		String note = params.getParam("note").trim();
		String placeOfBirth = params.getParam("place_of_birth").trim();
		String title = params.getParam("title").trim();
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			String createdContact = "";
			String sql = "insert into system_contact(name, date_of_birth, sex, " +
					     "identification, address, city, zip, administrative, phone, " +
					     "mobile, email, website, note, is_supplier, place_of_birth, " +
						 "title, category_id) " +
					     "values " +
					     "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setString(1, contactName);
					if (birthDate.isEmpty()) {
						statement.setDate(2, null);
					}
					else {
						statement.setDate(2, Date.valueOf(birthDate));
					}
					statement.setString(3, sex);
					statement.setString(4, identification);
					statement.setString(5, address);
					statement.setString(6, city);
					statement.setString(7, zip);
					statement.setString(8, region);
					statement.setString(9, phone);
					statement.setString(10, mobile);
					statement.setString(11, email);
					statement.setString(12, website);
					statement.setString(13, note);
					statement.setInt(14, 0);
					statement.setString(15, placeOfBirth);
					statement.setString(16, title);
					statement.setLong(17, findFirstId(connection, "contact_category"));
					statement.executeUpdate();
					createdContact = contactName;
				}
				catch (Exception exception) {
				}
				finally {
					if (statement != null) {
						statement.close();
					}
				}
			}
			catch (Exception exception) {
			}
			finally {
				closeQuietly(connection);
			}
			JsonResponse json = new JsonResponse();
			json.put("contact", createdContact);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

	public static void handleGet(HttpServletRequest request,
								 HttpServletResponse response) {
		RequestParams params = validateRequest(request, response, appointmentFields);
		if (params == null) {
			return;
		}
		String login = params.getParam("username");
		String password = params.getParam("password");
		String privilege = params.getParam("privilege");
		String date = nullToEmpty(params.getParam("date")).trim();
		Connection connection = openConnection(login, password);
		if (connection == null) {
			sendForbidden(response, "login");
			return;
		}
		if (hasPrivilege(connection, login, privilege)) {
			List appointments = new ArrayList();
			String sql = "select * from appointment where upper(system_user)=upper(?) " +
						 "AND order_date=? order by order_time asc";
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setString(1, login);
					if (date.isEmpty()) {
						statement.setDate(2, null);
					}
					else {
						statement.setDate(2, Date.valueOf(date));
					}
					ResultSet resultSet = statement.executeQuery();
					try {
						while (resultSet.next()) {
							List row = new ArrayList();
							row.add(Long.valueOf(resultSet.getLong("id")));
							row.add(Long.valueOf(resultSet.getLong("contact_id")));
							row.add(getContactName(connection,
												   resultSet.getLong("contact_id"),
												   false));
							row.add(resultSet.getString("order_time"));
							row.add(resultSet.getString("order_type"));
							row.add(resultSet.getString("note"));
							row.add(lookupWorkflowName(resultSet.getString("workflow")));
							row.add(resultSet.getString("order_reference"));
							appointments.add(row);
						}
					}
					finally {
						if (resultSet != null) {
							resultSet.close();
						}
					}
				}
				catch (Exception exception) {
				}
				finally {
					if (statement != null) {
						statement.close();
					}
				}
			}
			catch (Exception exception) {
			}
			finally {
				closeQuietly(connection);
			}
			JsonResponse json = new JsonResponse();
			json.put("list", appointments);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		}
		closeQuietly(connection);
		sendForbidden(response, "privilege");
	}

	/**
	 * Every handler follows this pattern. A null params result ends the request with nothing more
	 * written here. A null connection answers "login". The connection is closed before the JSON is
	 * written.
	 */
	public static void handlePost(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = validateRequest(request, response, cachedKeys)) == null)
			return;
		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");

		Connection connection = null;

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (hasPrivilege(connection, user, rights)) {
			String template = getMedicalTemplate(connection);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("template", template);

			json.put("version", AppVersion.productName);

			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	public static void sendContactRecord(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = validateRequest(request, response, appointmentNames)) == null)
			return;

		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");

		long contactId = params.getLong("contact_id");

		Connection connection = null;

		// Ids are checked before a connection is opened, so a bad id never costs a login.
		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (hasPrivilege(connection, user, rights)) {
			String record = buildMedicalRecordsHtml(connection, user,
					contactId);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("record", record);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	public static void sendContactSummary(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = validateRequest(request, response, appointmentNames)) == null)
			return;

		java.lang.String user = params.getParam("username");
		java.lang.String pass = params.getParam("password");
		java.lang.String rights = params.getParam("privilege");
		long contactId = params.getLong("contact_id");

		Connection connection = null;

		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (hasPrivilege(connection, user, rights)) {
			String record = buildContactMedicalHtml(connection,
					contactId);
			closeQuietly(connection);
			final JsonResponse json = new JsonResponse();
			json.put("record", record);
			json.put("version", AppVersion.productName);

			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}
	}

	public static void addAppointment(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = validateRequest(request, response, editionNames)) == null)
			return;
		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");
		String record = params.getParam("record");
		long contactId = params.getLong("contact_id");

		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		long id = params.getLong("appointment_id");

		if (id < 1) {
			sendPreconditionFailed(response, "appointment");
			return;
		}

		String date = params.getParam("date");
		Connection connection = null;

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (hasPrivilege(connection, user, rights)) {

			// The value selectLongByKeysWithConnection returns for this contact and appointment
			// must equal id. Otherwise the answer is "mismatch" and nothing is inserted.
			long check = queryLongByTwoKeysWithConnection(connection,
					contactId, "appointment", "id", "contact_id", "id", id);

			if (check != id) {
				sendPreconditionFailed(response, "mismatch");
				closeQuietly(connection);
				return;
			}

			int add = insertMedicalRecord(connection, user, contactId, id,
					record, date);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("add", add);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	
	/**
	 * Multiplies every look-and-feel font by the stored scale. Calling it twice compounds, so 1.25
	 * applied twice yields 1.5625.
	 */
	public static void scaleUiFonts() {
		float scale = (float) (loadFontScale());
		Enumeration keys = UIManager.getDefaults().keys();
		Object key = null;
		Object value = null;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			value = UIManager.get(key);
			if (value == null || !(value instanceof javax.swing.plaf.FontUIResource)) {continue;}
			FontUIResource font = (FontUIResource) value;
			// Rewrapping in FontUIResource keeps the font marked as look-and-feel supplied.
			UIManager.put(key, new javax.swing.plaf.FontUIResource(font.deriveFont(font.getSize2D() * scale)));
		}
	}

	@SuppressWarnings("static-access")
	private static float applyMonoFont(JEditorPane pane, boolean forPrint) {
		String key = "editor_font_size";
		if (forPrint)
			key = "print_font_size";
		String size = getSetting(key);
		int sizeInt = -1;
		// Only a positive integer setting picks a fixed Monospaced size, ignoring the scale.
		// Anything else scales the pane's current font instead.
		int parsed = parseInt(size);
		if (parsed > 0)
			sizeInt = parsed;

		Font font = null;
		if (sizeInt == -1)
			font = pane.getFont().deriveFont(
					pane.getFont().getSize2D() * JournalDao.loadFontScale());
		else
			font = new Font("Monospaced", Font.PLAIN, sizeInt);

		pane.setFont(font);
		return font.getSize2D();
	}

	@SuppressWarnings("static-access")
	public static float applyPrintFont(JEditorPane pane) {
		return applyMonoFont(pane, true);
	}

	@SuppressWarnings("static-access")
	public static float applyEditorFont(JEditorPane pane) {
		return applyMonoFont(pane, false);
	}

	/**
	 * delta may be negative, and no lower bound is applied.
	 */
	public static float adjustFontSize(JEditorPane pane, float delta) {
		Font font = pane.getFont().deriveFont(pane.getFont().getSize2D() + delta);
		pane.setFont(font);
		float size = font.getSize2D();
		return size;
	}

	public static void setupDatePicker(JXDatePicker picker, boolean isEditable) {
		// Dates are shown and parsed as year-month-day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		picker.setFormats(df);
		picker.getEditor().setEditable(isEditable);
	}

	public static void setupEditableDatePicker(JXDatePicker picker) {
		setupDatePicker(picker, true);
	}

	public static void addMouseHandler(JTextComponent field) {
		field.addMouseListener(new TextContextMenu());
	}
 
	public static void addMouseHandlerWithHelp(JTextComponent field, JDialog dialog, java.lang.String title) {
		field.addMouseListener(new TextContextMenu(title, dialog));
	}

	/**
	 * Converts to java.sql.Date, or returns null when the picker has no date.
	 */
	public static Date getPickerDate(JXDatePicker picker) {
		Date date = null;
		if (picker.getDate() != null)
			date = new Date(picker.getDate().getTime());
		return date;
	}

	public static String spacesToUnderscores(java.lang.String label) {
		return label.replace(' ', '_');
	}

	public static void setChildrenEnabled(JComponent component, boolean enabled) {
		for (Component child : component.getComponents()) {
			child.setEnabled(enabled);
		}
	}

	public static void bindEnterToButton(JTextField control, JButton button) {
		control.addActionListener(new ClickButtonAction(button));
	}

	public static void clearTable(JTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
	}

	/**
	 * Returns 0 when no row is selected or the cell is not a Long. An Integer cell also yields 0.
	 */
	public static long getLongCell(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		long value = 0;
		try {
			value = (long) model.getValueAt(table.getSelectedRow(), column);
		} catch (Exception ignored) {
		}
		return value;
	}

	/**
	 * Returns 0 when no row is selected or the cell is not an Integer.
	 */
	public static int getIntCell(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int value = 0;
		try {
			value = (int) model.getValueAt(table.getSelectedRow(), column);
		} catch (Exception ignored) {
		}
		return value;
	}

	/**
	 * Returns "" for no selection, a null cell or a non-String cell.
	 */
	public static String cellText(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		String value = "";
		try {
			value = (java.lang.String) model.getValueAt(table.getSelectedRow(),
					column);
			value = nullToEmpty(value);
		} catch (Exception ignored) {

		}

		return value;
	}

	public static long getSelectedId(JTable table) {
		return getLongCell(table, 0);
	}

	/**
	 * Rows whose first column is not a Long are skipped, so the list can be shorter than the row
	 * count.
	 */
	public static List getAllIds(JTable table) {
		List ids = new ArrayList();

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			try {
				ids.add((long) model.getValueAt(i, 0));
			} catch (Exception ignored) {
			}
		}

		return ids;
	}

	/**
	 * Copies every row's values in column order, one inner list per row.
	 */
	public static List allRowValues(JTable table) {

		List checked = new ArrayList();
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		for (int i = 0; i < model.getRowCount(); i++) {
			List items = new ArrayList();

			for (int j = 0; j < model.getColumnCount(); j++) {
				items.add(model.getValueAt(i, j));
			}
			checked.add(items);
		}

		return checked;
	}

	/**
	 * Column 0 of each row scanned must hold a Long. The first match wins, and -1 means not found.
	 */
	public static int findRowById(JTable table, long id) {

		int row = -1;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if (id == (long) model.getValueAt(i, 0)) {
				row = i;
				break;
			}

		}

		return row;
	}

	/**
	 * Compares column 0 case-insensitively. A null cell or null text counts as "".
	 */
	public static int findRowByText(JTable table, java.lang.String text) {

		int row = -1;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			java.lang.String textInCurrentRow = nullToEmpty((java.lang.String) model.getValueAt(i, 0));
			text = nullToEmpty(text);
			if (textInCurrentRow.toUpperCase().equals(text.toUpperCase())) {
				row = i;
				break;
			}
		}

		return row;
	}

	public static boolean removeRow(JTable table, int row) {
		boolean value = true;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		try {
			model.removeRow(row);
		} catch (Exception ignored) {
			value = false;
		}
		return value;
	}

	public static void updateRowById(JTable table, long id, Object[] items) {
		int row = findRowById(table, id);
		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		// Starts at 1, so column 0, the id, is never overwritten and items[0] is ignored.
		for (int i = 1; i < items.length; i++) {
			model.setValueAt(items[i], row, i);
		}
	}

	public static void updateCellById(JTable table, long id, int column,
			Object value) {
		int row = findRowById(table, id);
		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		model.setValueAt(value, row, column);
	}

	public static void updateCell(JTable table, int row, int column,
			Object value) {

		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		model.setValueAt(value, row, column);
	}

	public static void selectRowByIdAndClick(JTable table, long id,
			JButton button) {
		// The button runs first, so the row is looked up and selected in the table as it stands
		// after the click.
		button.doClick();
		selectRow(table, findRowById(table, id));
	}

	public static void selectRowAndClick(JTable table, int row, JButton button) {
		button.doClick();
		selectRow(table, row);
	}

	public static void refreshIfAutomatic(JTable table, JButton button) {
		java.lang.String autoRefresh = loadConfigValueOrDefault("automatic_refresh",
				"1");
		if (autoRefresh.equals("1")) {
			// The selection is captured before the click and restored after it. selectRow moves it
			// to the last row if the table shrank.
			int row = table.getSelectedRow();
			button.doClick();
			selectRow(table, row);
		}
	}

	public static void resetSearchFields(JComboBox combo, JTextField field,
			java.lang.String text, JComboBox combo2, JCheckBox check) {
		java.lang.String reset = loadConfigValueOrDefault("automatic_search_new_record",
				"1");
		// Resets only when the setting, default "1", is on and the check box is clear.
		if (reset.equals("1") && !check.isSelected()) {
			combo.setSelectedIndex(0);
			combo2.setSelectedIndex(0);
			field.setText(text);
		}
	}

	public static void resetSearchField(JComboBox combo, JTextField field,
			java.lang.String text, JCheckBox check) {
		java.lang.String reset = loadConfigValueOrDefault("automatic_search_new_record",
				"1");
		if (reset.equals("1") && !check.isSelected()) {
			combo.setSelectedIndex(0);
			field.setText(text);
		}
	}

	/**
	 * Returns false when clear throws, for example on an unmodifiable list.
	 */
	public static boolean clearList(List list) {
		boolean cleared = false;
		try {
			list.clear();
			cleared = true;
		} catch (Exception ignored) {

		}
		return cleared;

	}

	/**
	 * The interval is in seconds, with a default of 60. Zero or less starts nothing and returns
	 * null.
	 */
	public static Timer startRefreshTimer(JTable table, JButton button) {

		Timer timer = null;
		int refreshInterval = parseInt(loadConfigValueOrDefault(
				"automatic_refresh_interval", "60"));
		if (refreshInterval > 0) {
			RowSelectListener timedTask = new RowSelectListener(table, button);
			timer = new Timer(refreshInterval * 1000, timedTask);
			// The first refresh comes after one full interval, not immediately.
			timer.setInitialDelay(refreshInterval * 1000);
			timer.setRepeats(true);
			timer.start();
		}
		return timer;

	}

	public static Timer startMessageTimer(Connection connection, JList list,
			JEditorPane pane, JTextField field, HashMap userLookup,
			HashMap messageCont, HashMap marker) {

		final ArrayList options = new ArrayList();
		pane.setEditable(false);
		Timer timer = null;

		int refreshInterval = parseInt(loadConfigValueOrDefault(
				"automatic_refresh_interval_message", "5"));
		if (refreshInterval > 0) {
			// options is shared between the refresher and the renderer. The listener and the
			// renderer are installed only when the timer runs.
			ContactListRefresher timedTask = new ContactListRefresher(list,
					connection, pane, options, messageCont);
			list.addListSelectionListener(new UserSelectionListener(list,
					marker, userLookup, connection, messageCont, pane, field));
			list.setCellRenderer(new OptionCellRenderer(options, messageCont,
					marker));
			timer = new Timer(refreshInterval * 1000, timedTask);
			// A 1 ms initial delay loads the list almost at once. Later runs follow every
			// interval, with a default of 5 seconds.
			timer.setInitialDelay(1);
			timer.setRepeats(true);
			timer.start();
		}
		return timer;

	}

	/**
	 * Accepts null and returns whether a timer was stopped.
	 */
	public static boolean stopTimer(Timer timer) {
		boolean stopped = false;
		if (timer != null) {
			timer.stop();
			stopped = true;
		}
		return stopped;
	}

	public static boolean closeConnection(Connection connection) {
		try {
			connection.close();
		} catch (Exception ignored) {

		}
		return false;
	}

	public static void selectRow(JTable table, int row) {

		// An empty table is left alone. A row past the end selects the last row, and a negative
		// row selects nothing.
		int rowCount = table.getRowCount();
		if (rowCount <= 0)
			return;
		if (row >= rowCount)
			row = rowCount - 1;
		if (row >= 0)
			table.setRowSelectionInterval(row, row);
	}

	public static void scrollToRow(JTable table, int row) {

		// Unlike selectRow, row is not clamped and must be below the row count.
		if (table.getRowCount() <= 0 || row < 0)
			return;

		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * Only the first two buttons are disabled, so the array needs at least two.
	 */
	public static void disableButtons(JButton[] buttons) {
		for (int i = 0; i < 2; i++) {
			buttons[i].setEnabled(false);
		}
	}

	/**
	 * Buttons are enabled only while the table has rows.
	 */
	public static void setButtonsForTable(JTable table, JButton[] buttons) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		boolean enable = false;
		if (model.getRowCount() > 0)
			enable = true;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(enable);
		}
	}

	private static List findPrivileges(java.lang.String name) {

		List found = new ArrayList();

		final List list = PrivilegeRegistry.allGroups;
		for (PrivilegeOwner item : (List<PrivilegeOwner>) list) {
			PrivilegeOwner item2 = item;
			if (item2.isSatisfied(connection, name)) {
				found.add(item2);
			}

		}
		return found;
	}

	private static List listPrivilegeNames() {
		java.lang.String name = appName;
		List names = new ArrayList();
		List found = findPrivileges(name);
		for (PrivilegeOwner item : (List<PrivilegeOwner>) found) {
			names.add(item.toString());
		}
		return names;
	}

	/**
	 * The admin rule grants every privilege. count is only ever 0 or 1.
	 */
	public static boolean hasPrivilege(PrivilegeOwner rule) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| PrivilegeRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;

		return count > 0;
	}

	public static void setPrivilegeButton(PrivilegeOwner rule, JButton button) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| PrivilegeRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;
		button.setEnabled(count > 0);
	}

	public static void setPrivilegeButtons(PrivilegeOwner rule, JButton[] buttons) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| PrivilegeRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(count > 0);
		}

	}

	/**
	 * Buttons are enabled only when every rule is satisfied, each one directly or through admin.
	 * An empty list disables them. Only the first four buttons are set, so the array needs at
	 * least four.
	 */
	public static void setPrivilegeButtonsForAll(List rules, JButton[] buttons) {
		int count = 0;
		for (PrivilegeOwner rule : (List<PrivilegeOwner>) rules) {

			count = rule.isSatisfied(connection, appName)
					|| PrivilegeRegistry.admin.isSatisfied(connection, appName) ? count + 1
					: count;
		}
		for (int i = 0; i < 4; i++) {
			buttons[i].setEnabled(count > 0 && count == rules.size());
		}

	}

	/**
	 * Applies the same all-rules test as setPrivilegeButtonsForAll to a single button.
	 */
	public static void setPrivilegeButtonForAll(List rules, JButton button) {
		int count = 0;
		for (PrivilegeOwner rule : (List<PrivilegeOwner>) rules) {

			count = rule.isSatisfied(connection, appName)
					|| PrivilegeRegistry.admin.isSatisfied(connection, appName) ? count + 1
					: count;
		}

		button.setEnabled(count > 0 && count == rules.size());
	}

	/**
	 * Returns the trimmed selected text, or "" when nothing or a non-String is selected.
	 */
	public static java.lang.String getComboText(JComboBox combo) {
		java.lang.String text = "";
		try {
			text = (java.lang.String) combo.getSelectedItem();
			text = nullToEmpty(text);
			text = text.trim();
		} catch (Exception ignored) {

		}

		return text;
	}

	/**
	 * Returns 0 unless the selected item is a Long.
	 */
	public static long getComboId(JComboBox combo) {
		long id = 0;
		try {
			id = (long) combo.getSelectedItem();
		} catch (Exception ignored) {

		}

		return id;
	}

	/**
	 * Matches case-insensitively. No match or null text sets index -1, which clears the selection.
	 */
	public static void selectComboText(JComboBox combo, java.lang.String text) {
		int index = -1;

		for (int i = 0; i < combo.getItemCount(); i++) {
			if (text != null && text.equalsIgnoreCase(((java.lang.String) (combo.getItemAt(i))))) {
				index = i;
				break;
			}
		}
		combo.setSelectedIndex(index);

	}

	/**
	 * Falls back to the first item when no id matches. An empty combo then throws, since index 0
	 * is out of range.
	 */
	public static void selectComboId(JComboBox combo, long id) {
		int index = 0;

		for (int i = 0; i < combo.getItemCount(); i++) {
			try {
				if (id == (long) combo.getItemAt(i)) {
					index = i;
					break;
				}

			} catch (Exception ignored) {
			}
		}
		combo.setSelectedIndex(index);

	}

	private static boolean comboContains(JComboBox combo, java.lang.String text) {

		boolean found = false;
		for (int i = 0; i < combo.getItemCount(); i++) {

			if (text.equalsIgnoreCase(((java.lang.String) (combo.getItemAt(i))))) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static void fillTimeCombo(JComboBox combo) {
		combo.removeAllItems();

		// Lists 07:00 through 23:45 first, then wraps to 00:00 through 06:45. That gives 24 hours
		// times 4 slots, 96 entries.
		for (int hour = 7; hour <= 23; hour++) {
			for (int minute : minuteOffsets) {

				java.lang.String formatted = String.format("%02d:%02d", hour,
						minute);
				combo.addItem(formatted);
			}
		}
		for (int hour = 0; hour < 7; hour++) {
			for (int minute : minuteOffsets) {

				java.lang.String formatted = String.format("%02d:%02d", hour,
						minute);
				combo.addItem(formatted);
			}
		}
		// Leaves no time preselected.
		if (-1 < combo.getItemCount())
			combo.setSelectedIndex(-1);
	}

	/**
	 * Adds "0" through max inclusive, which is max + 1 items. A negative max leaves the combo
	 * empty.
	 */
	public static void fillNumberCombo(JComboBox combo, int max) {
		combo.removeAllItems();
		for (int i = 0; i <= max; i++) {
			java.lang.String formatted = String.valueOf(i);
			combo.addItem(formatted);
		}
	}

	/**
	 * Concatenates the texts of the first five combos. An unselected combo adds nothing.
	 */
	public static java.lang.String joinComboTexts(JComboBox combos[]) {
		java.lang.StringBuilder joined = new java.lang.StringBuilder();
		for (int i = 0; i < 5; i++) {
			joined.append(getComboText(combos[i]));
		}

		return joined.toString();
	}

	public static void splitIntoCombos(JComboBox combos[], java.lang.String input) {
		input = nullToEmpty(input);
		input = input.trim();
		// Input shorter than five characters after trimming leaves the combos unchanged. Otherwise
		// character i selects in combos[i].
		if (input.length() < 5)
			return;
		for (int i = 0; i < input.length(); i++) {
			selectComboText(combos[i], input.substring(i, i + 1));
		}
	}

	public static void makeLabelBold(JLabel label) {

		// Calling this again nests the tags rather than toggling bold.
		java.lang.String boldText = "<html><b>" + label.getText() + "</b></html>";
		label.setText(boldText);
	}
	
	public static void bindEscapeToClose(JDialog dialog) 
	{
	    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus.
	    dialog.getRootPane().registerKeyboardAction(new DialogEventDispatcher(dialog),stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	// Formatting methods
	// -------------------------------------------------------------------------

	public static String formatMoney(BigDecimal amount, boolean abbreviated) {

		// A null amount prints as "0.00".
		if (amount == null)
			amount = BigDecimal.ZERO;

		// Pads to 16 characters with grouping in the default locale. In an English locale, 1234.5
		// gives eight spaces then "1,234.50". Wider values are not cut.
		String formatted = String.format("%,16.2f", amount);

		if (abbreviated)
			formatted = formatted.trim();

		return formatted;
	}

	public static String formatMoneyPlain(BigDecimal amount) {
		return formatMoney(amount, false);
	}

	public static String formatLong(long number, boolean abbreviated) {

		// Uses the same 16-character padded layout as formatMoney, without decimals.
		String formatted = String.format("%,16d", number);

		if (abbreviated)
			formatted = formatted.trim();

		return formatted;
	}

	public static String formatInt(int number) {
		return formatLong(number, false);
	}

	public static void setMonospaceRightRenderer(JTable table, int columnIndex) {
		TableCellRenderer renderer = new MonospaceRightRenderer();
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		column.setCellRenderer(renderer);
	}

	/**
	 * Uses the same id and quantity layout as addOrIncrementItem, but only the quantity in column
	 * 2 changes on a match.
	 */
	public static void addOrIncrementRow(JTable table, long id, int increment,
			Vector items) {

		Boolean found = false;

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if ((long) model.getValueAt(i, 0) == id) {
				found = true;

				model.setValueAt((int) model.getValueAt(i, 2) + increment, i, 2);
				break;
			}

		}
		if (!found)
			model.addRow(items);
	}

	/**
	 * Every row scanned must hold a Long id in column 0 and an Integer quantity in column 2. When
	 * the id is absent, items is appended as given and nothing is recomputed.
	 */
	public static void addOrIncrementItem(JTable table, long id, int increment,
			Vector items) {

		Boolean found = false;

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if ((long) model.getValueAt(i, 0) != id) {
				continue;
			}

			found = true;

			int qty = (int) model.getValueAt(i, 2) + increment;
			model.setValueAt(qty, i, 2);

			int buyQty = (int) model.getValueAt(i, 2);
			java.lang.String priceText = (java.lang.String) model.getValueAt(i, 3);

			// Column 4 becomes the price text in column 3 times the new quantity, trimmed of
			// padding. For example, a quantity of 2 plus 1 with price "10.00" writes "30.00".
			model.setValueAt(JournalDao.formatMoney(parseDecimalLocale(priceText)
					.multiply(BigDecimal.valueOf(buyQty)), true), i, 4);

			priceText = (java.lang.String) model.getValueAt(i, 6);

			// Column 7 is the same product, using the price text in column 6.
			BigDecimal total = parseDecimalLocale(priceText)
					.multiply(BigDecimal.valueOf(qty));

			model.setValueAt(JournalDao.formatMoney(total, true), i, 7);
			break;
		}

		if (!found)
			model.addRow(items);

	}

	/**
	 * Calendar.add rolls over months and years, and negative days go back. The time of day is
	 * kept.
	 */
	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, days);
		Date after = new Date(c.getTimeInMillis());

		return after;
	}

	public static Date nextDay(Date today) {
		return addDays(today, 1);
	}

	/**
	 * Sums the Integer values in column 6 and skips other cells.
	 */
	public static int sumQuantityColumn(JTable table) {
		int count = 0;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			try {
				count += (int) model.getValueAt(i, 6);
			} catch (Exception ignored) {
			}

		}

		return count;
	}

/*
 * Shared helper methods for the application, including database access, user management and desktop integration.
 */

    /**
     * Returns 0 both when no base tables exist and when the query fails, so callers cannot tell an
     * empty database from an unreadable one.
     */
    private static int countTables()
    {
        int ret = 0; String qryStr = "select count(table_name) as count from information_schema.tables where table_type='TABLE'";
        try (PreparedStatement qry = prepareStatement(qryStr))
        {
            try (ResultSet rec = qry.executeQuery())
            {
                if (rec.next()) ret = rec.getInt("count");
            }
            catch (SQLException ex0) { }
        } catch (SQLException ex) { }
        return ret;
    }

    /**
     * Returns 0 on success, 2 if the file exists, 3 if the parent folder is missing,
     * 4 if it is not writable, 5 if the template is missing and 6 on an SQL error.
     */
    public static int createDatabase(Path databasePath)
    {
        int ret = 0;
        if (Files.exists(databasePath) || Files.exists(Paths.get(databasePath + ".mv.db"))) return 2;
        if (databasePath.getParent() == null || !databasePath.getParent().toFile().isDirectory()) return 3;
        if (!databasePath.getParent().toFile().canWrite()) return 4;
        InputStream sqlStream = JournalDao.class.getResourceAsStream("template.sql");
        if (sqlStream == null) return 5;        
        try
        {
            Connection conn = DriverManager.getConnection("jdbc:h2:" + databasePath.toString(), "admin", "admin");
            RunScript.execute(conn, new BufferedReader(new InputStreamReader(sqlStream)));
            createdDatabases.add(databasePath.toString());
        } catch (SQLException ex) { return 6; }
        return ret;
    }

    /**
     * Returns an error message if initialization failed.
     */
    public static String initializeDatabase()
    {
        String ret = "";
        InputStream sqlStream;
        // The template runs only when no base tables exist and the template resource is found. An
        // empty string is returned both when this is skipped and when the script succeeds. A
        // failed count also reads as 0, so the script is then attempted.
        if (countTables() > 0 || (sqlStream = JournalDao.class.getResourceAsStream("template.sql")) == null) return ret;
        try { RunScript.execute(connection, new BufferedReader(new InputStreamReader(sqlStream))); } catch (SQLException ex) { ret = getSqlErrorMessage(ex); }
        return ret;
    }

    /**
     * The name is null-guarded and trimmed, and the match ignores case. Only the first matching
     * row is looked at, and any failure yields false.
     */
    public static boolean hasTable(String tableName)
    {
        boolean ret = false;
        tableName = JournalDao.nullToEmpty(tableName).trim();
        String qryStr = "select table_name from information_schema.tables where upper(table_type)=upper('table') and upper(table_name)=upper(?)";
        try (PreparedStatement qry = JournalDao.prepareStatement(qryStr))
        {
            qry.setString(1, tableName);
            try (java.sql.ResultSet rec = qry.executeQuery())
            {
                if (rec.next())
                {
                    String recordTable = JournalDao.nullToEmpty(rec.getString("table_name"));
                    ret = tableName.equalsIgnoreCase(recordTable);
                }
            } catch (Exception ex) { }
        } catch (Exception ex) { }
        return ret;
    }

    /**
     * Unlike hasTable, the names are not trimmed here. Any exception, including one from a null
     * column name, yields false.
     */
    public static boolean hasColumn(String tableName, String columnName)
    {
        boolean ret = false;
        String qryStr = "select column_name from information_schema.columns where upper(table_name)=upper(?) and upper(column_name)=upper(?)";
        try (PreparedStatement qry = JournalDao.prepareStatement(qryStr))
        {
            qry.setString(1, tableName);
            qry.setString(2, columnName);
            try (java.sql.ResultSet rec = qry.executeQuery())
            {
                if (rec.next())
                {
                    String recordColumn = JournalDao.nullToEmpty(rec.getString("column_name"));
                    ret = columnName.equalsIgnoreCase(recordColumn);
                }
            } catch (Exception ex) { }
        } catch (Exception ex) { }
        return ret;
    }

    /**
     * The close box is ignored and Exit starts disabled. The Exit button is handed to the worker
     * together with the labels and the bar. The worker is started before the window becomes
     * visible.
     */
    public static void showUpgradeWindow()
    {
        javax.swing.JFrame popupWindow = new javax.swing.JFrame();
        JournalDao.applyLogoIcon(popupWindow);
        popupWindow.setSize(new java.awt.Dimension(600, 150));
        popupWindow.setTitle(AppVersion.productName);
        javax.swing.JLabel title = new javax.swing.JLabel("Please wait, the database is being upgraded...");
        popupWindow.setLayout(new java.awt.BorderLayout());
        popupWindow.add(title, java.awt.BorderLayout.NORTH);
        javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar();
        popupWindow.add(progressBar, java.awt.BorderLayout.CENTER);
        javax.swing.JLabel statusLabel = new javax.swing.JLabel();
        javax.swing.JButton exitButton = new javax.swing.JButton("Exit");
        exitButton.setEnabled(false);
        javax.swing.JPanel panelBottom = new javax.swing.JPanel(new java.awt.BorderLayout());
        panelBottom.add(statusLabel, java.awt.BorderLayout.CENTER);
        panelBottom.add(exitButton, java.awt.BorderLayout.EAST);
        popupWindow.add(panelBottom, java.awt.BorderLayout.SOUTH);
        popupWindow.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        popupWindow.setResizable(false);
        popupWindow.setMinimumSize(popupWindow.getSize());
        popupWindow.setLocationRelativeTo(null);
        DatabaseUpgradeWorker task = new DatabaseUpgradeWorker(statusLabel, title, exitButton, progressBar);
        task.execute();
        popupWindow.setVisible(true);
    }

    /**
     * Every database user is paired with every privilege of the default group. The result is true
     * when every grant succeeds, and also when there are no users at all.
     */
    public static boolean checksPassed()
    {
        int issueCount = 0;
        List privileges = new ArrayList<>();
        privileges.add(PrivilegeRegistry.defaultGroup);
        List userNames = listDatabaseUsers();
        for (String user: (List<String>) userNames)
            for (Object obj0: privileges)
                for (Object obj1: ((PrivilegeOwner) obj0).getPrivileges())
                    if (!((Privilege) obj1).grant(connection, user)) issueCount++;
        if (issueCount == 0) return true;
        return false;
    }

    /**
     * A missing or blank system_version always asks for an upgrade. Otherwise a stored "1.2"
     * against a current 1.3 compares lower and returns true.
     */
    public static boolean needsUpgrade()
    {
        boolean ret = false;
        String version = getSetting("system_version").trim();
        if (version.isEmpty()) ret = true;
        else if (JournalDao.parseDecimalEn(version).compareTo(AppVersion.versionNumber) < 0) ret = true;
        return ret;
    }

    public static String getUserName()
    {
        return appName;
    }

    public static void showLicenseNotice(java.awt.Component parent)
    {
        // Only the text before the first colon counts, upper-cased. For example, "event:Club"
        // becomes "EVENT", which is listed, so the notice shows. ":Club" yields an empty first
        // part and shows nothing.
        String dbLicense = JournalDao.nullToEmpty(dbPassword); if (dbLicense.isEmpty()) return; String _dbLicense = dbLicense;
        if (_dbLicense.indexOf(":") >= 0){ String[] _dbLicenseStr = _dbLicense.split(":"); if (_dbLicenseStr.length > 0) _dbLicense = _dbLicenseStr[0]; }
        _dbLicense = _dbLicense.toUpperCase();
        if (!java.util.Arrays.asList(licenseTypes).contains(_dbLicense)) return; dbLicense = _dbLicense;
        showInformation(parent, "This application is registered using a special type of license with limited technical support: " + dbLicense);
    }

    /**
     * Takes the lowest id whose system_user matches the current database user, ignoring case.
     * Returns 0 when there is no match or the query fails.
     */
    public static long getContactId()
    {
        long ret = 0L;
        String qryStr = "select id from system_contact where upper(system_user)=upper(current_user()) order by id asc";
        try (Statement qry = createStatement())
        {
            try (ResultSet rec = qry.executeQuery(qryStr))
            {
                if (rec.next()) ret = rec.getLong(1);
            }
            catch (SQLException ex0) { }
        } catch (SQLException ex) { }
        return ret;
    }

    /**
     * Names are upper-cased. The list is empty when the query fails.
     */
    private static List listDatabaseUsers()
    {
        List ret = new ArrayList<String>();
        String qryStr = "select * from information_schema.users order by name asc";
        try (Statement qry = createStatement())
        {
            try (ResultSet rec = qry.executeQuery(qryStr))
            {
                while (rec.next()) ret.add(nullToEmpty(rec.getString("name")).toUpperCase());
            }
            catch (SQLException ex0) { }
        } catch (SQLException ex) { }
        return ret;
    }

    public static List listSystemUsers()
    {
        List ret = new ArrayList<String>();
        String qryStr = "select system_user from system_contact order by system_user asc";
        try (Statement qry = createStatement())
        {
            try (ResultSet rec = qry.executeQuery(qryStr))
            {
                while (rec.next()) ret.add(nullToEmpty(rec.getString("system_user")).toUpperCase());
            }
            catch (SQLException ex0) { }
        } catch (SQLException ex) { }
        return ret;
    }

    public static void setDatabasePath(String value)
    {
        databaseName = value;
    }

    public static String getLicensee()
    {
        return JournalDao.nullToEmpty(dbPassword);
    }

    public static void applyLogoIcon(javax.swing.JFrame popupWindow)
    {
        try { popupWindow.setIconImage(javax.imageio.ImageIO.read(popupWindow.getClass().getResource("/com/garvarel/system/logo.png"))); } catch (Exception ex) { }
    }

    /**
     * Returns null on success or when a connection is already open, and an error message
     * otherwise. IFEXISTS=TRUE makes H2 refuse to create a new database file. The dbName argument
     * is sent as the connection password. Both names are stored only after the connection
     * succeeds.
     */
    public static String connect(String appName, String dbName)
    {
        String ret = null; if (connection != null) return ret;
        String connStr = "jdbc:h2:" + databaseName + ";IFEXISTS=TRUE";
        java.util.Properties props = new java.util.Properties();
        props.setProperty("user", appName);
        props.setProperty("password", dbName);
        try { 
            connection = DriverManager.getConnection(connStr, props);
            JournalDao.appName = appName;
            JournalDao.dbName = dbName;
        } catch (SQLException ex) { ret = getSqlErrorMessage(ex); }
        return ret;
    }

    /**
     * Returns null when the credentials are accepted and an error message otherwise. The
     * connection opened here is closed at once.
     */
    private static String testLogin(String appName, String dbName)
    {
        String ret = null;
        String connStr = "jdbc:h2:" + databaseName + ";IFEXISTS=TRUE";
        java.util.Properties props = new java.util.Properties();
        props.setProperty("user", appName);
        props.setProperty("password", dbName);
        try { 
            Connection localConnection = DriverManager.getConnection(connStr, props);
            localConnection.close();
        } catch (SQLException ex) { ret = getSqlErrorMessage(ex); }
        return ret;
    }

    /**
     * Each call opens a new connection with the stored credentials, and the caller must close it.
     * Returns null if the connection fails.
     */
    public static Connection openConnection()
    {
        Connection ret = null;
        String connStr = "jdbc:h2:" + databaseName + ";IFEXISTS=TRUE";
        java.util.Properties props = new java.util.Properties();
        props.setProperty("user", appName);
        props.setProperty("password", dbName);
        try { 
            ret = DriverManager.getConnection(connStr, props);
        } catch (SQLException ex) { }
        return ret;
    }

    public static String logEvent(String reference)
    {
        String ret = "";
        String version = AppVersion.versionString;
        String ip = "";
        // The address stays empty when the local host cannot be resolved, and the log row is still
        // written.
        try { ip = java.net.InetAddress.getLocalHost().toString(); } catch (Exception ex0) { }
        String os = System.getProperty("os.name");
        String vm = System.getProperty("java.version");              
        String qryStr = "insert into system_log(version, addr, os, vm, reference) values(?, ?, ?, ?, ?)";   
        try (PreparedStatement qry = prepareStatement(qryStr))
        {
            qry.setString(1, version);
            qry.setString(2, ip);
            qry.setString(3, os);
            qry.setString(4, vm);
            qry.setString(5, reference);
            qry.executeUpdate();
        }
        catch (SQLException ex1) { ret = getSqlErrorMessage(ex1); }
        return ret;
    }

    public static String logLogin()
    {
        return logEvent("LOGIN");
    }

    /**
     * Waits at most 5 seconds for the task. It returns an empty string on timeout, interruption or
     * task failure.
     */
    public static String fetchHostInfo()
    {
        String ret = "";
        Future<String> task = Executors.newSingleThreadExecutor().submit(new LogoutCallable());
        try { ret = task.get(5, TimeUnit.SECONDS); } catch (Exception ex) { }
        return ret;
    }

    public static void changePassword(java.awt.Component parent)
    {
        javax.swing.JPasswordField field = new javax.swing.JPasswordField();
        if (javax.swing.JOptionPane.showConfirmDialog(parent, field, "Please enter your password", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) return;
        String oldPassword = new String(field.getPassword());
        field.setText("");
        // The old password is checked on a separate throwaway connection, so the shared connection
        // is never replaced by a failed login.
        String error = testLogin(appName, oldPassword);
        if (error != null) { showError(parent, error); return; }
        if (javax.swing.JOptionPane.showConfirmDialog(parent, field, "New password", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) return;
        // The same field is reused for every prompt, so it is cleared after each read. The new
        // value is trimmed before the empty and space checks.
        String newPassword = new String(new String(field.getPassword())).trim();
        field.setText("");
        if (newPassword.isEmpty()) { showFillFieldsError(parent); return; }
        if (newPassword.contains(" ")) { showError(parent, "Password must not contain space characters"); return; }
        if (javax.swing.JOptionPane.showConfirmDialog(parent, field, "New password (again)", javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE) != javax.swing.JOptionPane.OK_OPTION) return;
        String confirmPassword = new String(new String(field.getPassword())).trim();
        if (!newPassword.equals(confirmPassword)) { showError(parent, "Passwords mismatch"); return; }
        // single quotes are doubled so the password stays inside the SQL string literal
        String qryStr = "alter user " + appName + " set password '" + newPassword.replace("'", "''") + "'";
        try (Statement qry = createStatement())
        {
            qry.executeUpdate(qryStr);
            logEvent("PASSWORD");
            showInformation(parent, "Password changed");
        }
        catch (SQLException ex0) { showError(parent, getSqlErrorMessage(ex0)); }
    }

    private static String getUnregisteredMessage()
    {
        return "This is feature-limited unregistered application: " + currentSchema + "\nPlease consider to register and support this application. Thank you.";
    }

    /**
     * An empty dbPassword selects the unregistered text. Otherwise its whole value, including any
     * text after a colon, is shown as the registration.
     */
    public static String getRegistrationMessage()
    {
        if (nullToEmpty(dbPassword).isEmpty()) return getUnregisteredMessage();
        return "Thank you. This application is registered to: \n" + nullToEmpty(dbPassword);
    }
    
    /**
     * Builds one HTML table per user name in users, then a grand-total table. If users is empty,
     * only the grand table is produced, with zero totals.
     */
    public static String buildRelatedSalesReport(Component cmp, Date d1, Date d2, Date nextDay, List users, String title, boolean useRelatedOrder) {
      String str = currencySymbolSuffix();
      int totalQty = 0;
      BigDecimal totalAmount = BigDecimal.ZERO;
      BigDecimal totalAmountDiscount = BigDecimal.ZERO;

      StringBuilder bldr = new StringBuilder();
      bldr.append("<html><head>");
      // The black table background shows through the one-pixel cellspacing around white cells,
      // which draws the grid lines.
      bldr.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
      bldr.append("</head>");
      bldr.append("<body><br>");
      bldr.append(decodeText("line_break_1"));
      bldr.append("<b>" + title + "</b><br>");
      bldr.append(formatDate(d1) + " - " + formatDate(d2) + "<br>");
      if(useRelatedOrder)
          bldr.append("Related order<br>");
      bldr.append("<br>");

      for(Iterator iterator=users.iterator(); iterator.hasNext(); ) {
        // The row number and the per-user sums restart for each user and feed the grand totals
        // after the table.
        int counter = 1;
        int qty = 0;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal amountDiscount = BigDecimal.ZERO;
        String user = (String)iterator.next();

        bldr.append("<b>" + user + "</b>");
        bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        bldr.append("<tr>");
        bldr.append("<td width='4%'><b>No.</b></td>");
        bldr.append("<td width='9%'><b>ID</b></td>");
        bldr.append("<td width='14%'><b>Date</b></td>");
        bldr.append("<td width='17%'><b>Contact</b></td>");
        bldr.append("<td width='14%'><b>Product</b></td>");
        bldr.append("<td width='10%'><b>Price " + str + "</b></td>");
        bldr.append("<td width='7%'><b>Quantity</b></td>");
        bldr.append("<td width='14%'><b>Total " + str + "</b></td>");
        bldr.append("<td width='11%'><b>Discount " + str + "</b></td>");
        bldr.append("</tr>");
        // The where clause tests columns of b, so order lines with no matching sale_order never
        // appear despite the left join. Only lines with a positive discount are listed.
        String sql = "select b.related, a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a "
            + "left join sale_order b on a.order_id=b.id "
            + "where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? and a.discounts > 0 "
            + "order by b.created_date asc";

        try(PreparedStatement ps = JournalDao.prepareStatement(sql)) {
          // Users are matched case-insensitively, because both sides are upper-cased.
          ps.setString(1, user);
          // The query keeps only orders whose workflow is not an empty string. A NULL workflow
          // also fails the `<>` test, so those orders drop out too.
          ps.setString(2, "");
          ps.setDate(3, d1);
          // The upper bound is nextDay and is exclusive, while d2 is only printed in the header.
          // Timestamps at any time on d2 itself are therefore still included.
          ps.setDate(4, nextDay);
          try(ResultSet rs = ps.executeQuery()) {
            while(rs.next()) {
              long orderID = rs.getLong("order_id");
              if(hasSaleOrder(orderID)) continue;
              String date = formatTimestamp(rs.getTimestamp("created_date"));
              String contact = describeContact(rs.getLong("contact_id"), true, false);
              String product = describeProduct(rs.getLong("product_id"), false);
              int quantity = rs.getInt("quantity");
              BigDecimal price = nullToZero(rs.getBigDecimal("price"));
              String priceFormatted = formatMoney(price, true);
              // The line total is price times quantity with the discount not subtracted. For
              // example, a price of 2.50 with quantity 3 gives 7.50 in Total, and the discount
              // shows in its own column.
              BigDecimal result = price.multiply(BigDecimal.valueOf((long)quantity));
              BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
              String discountFormatted = formatMoney(discount, true);

              long relatedOrderID = rs.getLong("related");
              // When the related column is NULL, getLong gives 0, so such rows are skipped here in
              // related-order mode. The check comes before the totals and the counter, so skipped
              // rows add nothing.
              if(useRelatedOrder && relatedOrderID < 1) continue;
              String resultFormatted = formatMoney(result, true);

              qty = qty + quantity;
              amount = amount.add(result);
              amountDiscount = amountDiscount.add(discount);

              bldr.append("<tr>");
              bldr.append("<td align='right'>" + counter + "</td>");
              bldr.append("<td align='right'>" + orderID + "</td>");
              bldr.append("<td>" + date + "</td>");
              bldr.append("<td>" + contact + "</td>");
              bldr.append("<td>" + product + "</td>");
              bldr.append("<td align='right'>" + priceFormatted + "</td>");
              bldr.append("<td align='right'>" + quantity + "</td>");
              bldr.append("<td align='right'>" + resultFormatted + "</td>");
              bldr.append("<td align='right'>" + discountFormatted + "</td>");
              bldr.append("</tr>");
              ++counter;
            }
          } catch(SQLException e) {
            // A failed query shows an error and moves on to the next user. That user's table is
            // still closed with totals of the rows read so far, so the HTML stays well formed.
            showError(cmp, getSqlErrorMessage(e));
          }
        } catch(SQLException e) {
          showError(cmp, getSqlErrorMessage(e));
        }

        bldr.append("<tr>");
        // A colspan of 6 spans No. through Price, so the sums line up under Quantity, Total and
        // Discount.
        bldr.append("<td align='right' colspan='6'>" + "Total (" + user + ")" + "</td>");
        bldr.append("<td align='right'>" + formatLong(qty, true) + "</td>");
        bldr.append("<td align='right'>" + formatMoney(amount, true) + "</td>");
        bldr.append("<td align='right'>" + formatMoney(amountDiscount, true) + "</td>");
        bldr.append("</tr>");
        bldr.append("</table>");
        bldr.append("<br>");

        totalQty = totalQty + qty;
        totalAmount = totalAmount.add(amount);
        totalAmountDiscount = totalAmountDiscount.add(amountDiscount);
      }

      bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      bldr.append("<tr>");
      bldr.append("<td width='33%'><b>Grand Quantity</b></td>");
      bldr.append("<td width='34%'><b>Total " + str + "</b></td>");
      bldr.append("<td width='34%'><b>Discount " + str + "</b></td>");
      bldr.append("</tr>");
      bldr.append("<tr>");
      bldr.append("<td align='right'>" + formatLong(totalQty, true) + "</td>");
      bldr.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
      bldr.append("<td align='right'>" + formatMoney(totalAmountDiscount, true) + "</td>");
      bldr.append("</tr>");

      // A setting of exactly "1" turns on ignore-zero. Any other value leaves it off.
      boolean ignZero= getSetting("number_to_words_ignore_zero").equals("1");
      // Here the words spell out the discount grand total, not the amount total. setScale(2)
      // without a rounding mode throws ArithmeticException if the sum has more than two decimal
      // places. For example, 12.5 becomes 12.50.
      String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalAmountDiscount.setScale(2), ignZero);
      String currencyName = getSetting("currency_name");
      // When the words come back empty, the words row is left out entirely.
      if(!words.isEmpty()) {
        bldr.append("<tr>");
        bldr.append("<td colspan='3'>" + words);
        if(!currencyName.isEmpty()) {
          bldr.append(" " + currencyName);
        }
        bldr.append("</td>");
        bldr.append("</tr>");
      }

      bldr.append("</table>");
      bldr.append("<br>");

      // appName must be set before either report runs, or toUpperCase throws NullPointerException.
      bldr.append("<hr>" + "Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
      bldr.append("</body></html>");
      return bldr.toString();
    }
    /**
     * Builds one HTML table per Account of the payments on orders created from d1 up to nextDay.
     * When details is false, only each account's total row is written.
     */
    public static String buildAccountPaymentsReport(Component cmp, Date d1, Date d2, Date nextDay, List accounts, String title, boolean details) {
      String str = currencySymbolSuffix();
      BigDecimal totalAmount = BigDecimal.ZERO;

      StringBuilder bldr = new StringBuilder();
      bldr.append("<html><head>");
      bldr.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
      bldr.append("</head>");
      bldr.append("<body><br>");
      bldr.append(decodeText("line_break_1"));
      bldr.append("<b>" + title + "</b><br>");
      bldr.append(formatDate(d1) + " - " + formatDate(d2) + "<br>");
      if(details) {
          bldr.append("Details<br>");
      }
      bldr.append("<br>");

      for(Iterator iterator=accounts.iterator(); iterator.hasNext(); ) {
        int counter = 1;
        BigDecimal accountAmount = BigDecimal.ZERO;
        // Every element of accounts must be an Account, or this cast throws ClassCastException.
        NamedItem account = (NamedItem)iterator.next();

        bldr.append("<b>" + account + "</b>");
        bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        bldr.append("<tr>");
        bldr.append("<td width='6%'><b>No.</b></td>");
        bldr.append("<td width='10%'><b>ID</b></td>");
        bldr.append("<td width='13%'><b>Date</b></td>");
        bldr.append("<td width='20%'><b>Contact</b></td>");
        bldr.append("<td width='10%'><b>Invoice</b></td>");
        bldr.append("<td width='12%'><b>Due Date</b></td>");
        bldr.append("<td width='13%'><b>Date</b></td>");
        bldr.append("<td width='16%'><b>Amount " + str + "</b></td>");
        bldr.append("</tr>");
        String sql = "select a.invoice_id, a.amount, b.due_date, b.order_id, c.contact_id, c.created_date, a.created_date as payment_date from sale_invoice_payment a "
            + "left join sale_invoice b on a.invoice_id=b.id "
            + "left join sale_order c on b.order_id=c.id "
            + "where a.account_id=? and c.workflow<>? and c.created_date >= ? and c.created_date < ? " +
              "order by c.created_date asc";

        try(PreparedStatement ps = JournalDao.prepareStatement(sql)) {
          ps.setLong(1, account.getId());
          ps.setString(2, "");
          ps.setDate(3, d1);
          ps.setDate(4, nextDay);
          try(ResultSet rs = ps.executeQuery()) {
            while(rs.next()) {
              long invoiceID = rs.getLong("invoice_id");
              long orderID = rs.getLong("order_id");
              if(hasSaleOrder(orderID)) continue;
              String dueDate = formatDate(rs.getDate("due_date"));
              String date = formatTimestamp(rs.getTimestamp("created_date"));
              String paymentDate = formatTimestamp(rs.getTimestamp("payment_date"));
              String contact = describeContact(rs.getLong("contact_id"), true, false);
              BigDecimal amount = nullToZero(rs.getBigDecimal("amount"));
              String amountFormatted = formatMoney(amount, true);

              // The amount is added before the details test, so totals are the same whether or not
              // detail rows are shown.
              accountAmount = accountAmount.add(amount);
              if(details) {
                  bldr.append("<tr>");
                  bldr.append("<td align='right'>" + counter + "</td>");
                  bldr.append("<td align='right'>" + orderID + "</td>");
                  bldr.append("<td>" + date + "</td>");
                  bldr.append("<td>" + contact + "</td>");
                  bldr.append("<td align='right'>" + invoiceID + "</td>");
                  bldr.append("<td>" + dueDate + "</td>");
                  bldr.append("<td>" + paymentDate + "</td>");
                  bldr.append("<td align='right'>" + amountFormatted + "</td>");
                  bldr.append("</tr>");
                  ++counter;
              }
            }
          } catch(SQLException e) {
            showError(cmp, getSqlErrorMessage(e));
          }
        } catch(SQLException e) {
          showError(cmp, getSqlErrorMessage(e));
        }

        bldr.append("<tr>");
        // A colspan of 7 places the account total under the Amount column.
        bldr.append("<td align='right' colspan='7'>" + "Total (" + account + ")" + "</td>");
        bldr.append("<td align='right'>" + formatMoney(accountAmount, true) + "</td>");
        bldr.append("</tr>");
        bldr.append("</table>");
        bldr.append("<br>");

        totalAmount = totalAmount.add(accountAmount);
      }

      bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      bldr.append("<tr>");
      bldr.append("<td width='100%'><b>" + "Grand Total " + str + "</b></td>");
      bldr.append("</tr>");
      bldr.append("<tr>");
      bldr.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
      bldr.append("</tr>");

      boolean ignZero= getSetting("number_to_words_ignore_zero").equals("1");
      // Here the words spell out the grand payment total, under the same two-decimal limit as
      // setScale(2) elsewhere.
      String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalAmount.setScale(2), ignZero);
      String currencyName = getSetting("currency_name");
      if(!words.isEmpty()) {
        bldr.append("<tr>");
        bldr.append("<td>" + words);
        if(!currencyName.isEmpty()) {
          bldr.append(" " + currencyName);
        }
        bldr.append("</td>");
        bldr.append("</tr>");
      }

      bldr.append("</table>");
      bldr.append("<br>");

      bldr.append("<hr>" + "Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
      bldr.append("</body></html>");
      return bldr.toString();
    }

    /**
     * Builds one HTML sales report. It has a bold title, a date line, one table per account in
     * oAccount, and a grand-total footer. Each element of oAccount must be an Account, or the cast
     * in the loop throws ClassCastException. An empty list still gives a footer with zero totals.
     */
    public static String salesReportHtml(Component component, Date oDate1, Date oDate2, Date oDate3, List oAccount, String reportTitle, boolean isReport) {
        String rowText;
        String html = "";
        String rowText_p = "";
        BigDecimal grandTotalProfit = BigDecimal.ZERO;
        BigDecimal grandTotalCost = BigDecimal.ZERO;
        BigDecimal grandTotalValueDiscount = BigDecimal.ZERO;
        BigDecimal grandTotalValue = BigDecimal.ZERO;
        int grandTotalAmount = 0;
        String moneyStr = JournalDao.currencySymbolSuffix();

        html += "<html><head>";
        html += "<style>";
        html += "table {background-color: black;} td, th {background-color: white;} ";
        html += "</style>";
        html += "</head>";
        html += "<body>";
        html += "<br>";
        html += JournalDao.decodeText("line_break_1");
        html += "<b>" + reportTitle + "</b><br>";
        html += JournalDao.formatDate(oDate1) + " - " + JournalDao.formatDate(oDate2) + "<br>";
        html += "<br>";
        for (NamedItem o_a : (List<NamedItem>) oAccount) {
            NamedItem obj = o_a;
            // Numbering and subtotals restart for each account. The grand totals below take each
            // account's subtotals after its table is written.
            int no = 1;
            int totalAmount = 0;
            BigDecimal totalProfit = BigDecimal.ZERO;
            BigDecimal totalCost = BigDecimal.ZERO;
            BigDecimal totalDiscount = BigDecimal.ZERO;
            BigDecimal totalValue = BigDecimal.ZERO;

            rowText_p = "";
            rowText_p += "<b>" + obj.getName() + "</b>";
            rowText_p += "<table width='100%' cellspacing='1' cellpadding='2'>";
            rowText = "<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='16%'><b>Product</b></td><td width='13%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='20%'><b>Total " + moneyStr + "</b></td></tr>";
            // The report variant adds Cost and Profit columns. The per-row and total cells below
            // must add the same two cells under the same isReport test, or the columns shift.
            rowText_p = !isReport ? rowText_p + rowText : rowText_p + "<tr><td width='4%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='12%'><b>Date</b></td><td width='12%'><b>Contact</b></td><td width='12%'><b>Product</b></td><td width='8%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Total " + moneyStr + "</b></td><td width='11%'><b>Cost " + moneyStr + "</b></td><td width='12%'><b>Profit " + moneyStr + "</b></td></tr>";
            // Rows are kept only when their created_date is at or after oDate1 and strictly before
            // oDate3. The header prints oDate2, so oDate3 is the exclusive bound. The WHERE tests
            // on c.category_id and b.workflow reject rows the left joins fill with NULL, so lines
            // with no order or product are dropped.
            String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id, c.category_id from sale_order_line a left join sale_order b on a.order_id=b.id left join product_product c on a.product_id=c.id where c.category_id=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            try (
                    PreparedStatement prep = JournalDao.prepareStatement(sql);) {
                prep.setLong(1, obj.getId());
                // Excludes orders whose workflow equals the empty string.
                prep.setString(2, "");
                prep.setDate(3, oDate1);
                prep.setDate(4, oDate3);

                try (
                        ResultSet res = prep.executeQuery();) {
                    while (res.next()) {
                        long order_id = res.getLong("order_id");
                        // Skipped rows take no row number and add nothing to any total.
                        if (JournalDao.hasSaleOrder(order_id)) continue;
                        String settlementDate = JournalDao.formatTimestamp(res.getTimestamp("created_date"));
                        long contact_id = res.getLong("contact_id");
                        String contactName = JournalDao.describeContact(contact_id, true, false);
                        long product_id = res.getLong("product_id");
                        String productName = JournalDao.describeProduct(product_id, false);
                        int itemCount = res.getInt("quantity");
                        BigDecimal itemValue = JournalDao.nullToZero(res.getBigDecimal("price"));
                        String itemValueText = JournalDao.formatMoney(itemValue, true);
                        // Line value is the undiscounted price times quantity. For example, price
                        // 12.50 and quantity 3 gives 37.50. The discount is only summed, never
                        // subtracted from this value.
                        BigDecimal valueTotal = itemValue.multiply(BigDecimal.valueOf(itemCount));
                        BigDecimal valueDiscount = JournalDao.nullToZero(res.getBigDecimal("discounts"));
                        JournalDao.formatMoney(valueDiscount, true);
                        String valueTotalText = JournalDao.formatMoney(valueTotal, true);
                        // Cost is the product's current cost times quantity. At 8.00 per unit and
                        // quantity 3 this is 24.00, so profit is 37.50 - 24.00 = 13.50.
                        BigDecimal costTotal = JournalDao.getProductCost(product_id).multiply(BigDecimal.valueOf(itemCount));
                        String costTotalTotal = JournalDao.formatMoney(costTotal, true);
                        BigDecimal profitTotal2 = valueTotal.subtract(costTotal);
                        String profitTotalText = JournalDao.formatMoney(profitTotal2, true);
                        totalAmount += itemCount;
                        totalValue = totalValue.add(valueTotal);
                        totalDiscount = totalDiscount.add(valueDiscount);
                        totalCost = totalCost.add(costTotal);
                        totalProfit = totalProfit.add(profitTotal2);
                        rowText = "";
                        rowText += "<tr>";
                        rowText += "<td align='right'>" + no + "</td>";
                        rowText += "<td align='right'>" + order_id + "</td>";
                        rowText += "<td>" + settlementDate + "</td>";
                        rowText += "<td>" + contactName + "</td>";
                        rowText += "<td>" + productName + "</td>";
                        rowText += "<td align='right'>" + itemValueText + "</td>";
                        rowText += "<td align='right'>" + itemCount + "</td>";
                        rowText += "<td align='right'>" + valueTotalText + "</td>";
                        if (isReport) {
                            rowText += "<td align='right'>" + costTotalTotal + "</td>";
                            rowText += "<td align='right'>" + profitTotalText + "</td>";
                        }
                        rowText += "</tr>";
                        rowText_p += rowText;
                        ++no;
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
            }


            rowText = "";
            rowText += "<tr>";
            // Spans the first six columns, so quantity and value land under their headers. The
            // cost and profit cells added below then line up in the ten-column report layout.
            rowText += "<td align='right' colspan='6'>" + ("Total (" + obj.getName() + ")") + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatLong(totalAmount, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(totalValue, true) + "</td>";

            if (isReport) {
                rowText += "<td align='right'>" + JournalDao.formatMoney(totalCost, true) + "</td>";
                rowText += "<td align='right'>" + JournalDao.formatMoney(totalProfit, true) + "</td>";
            }

            rowText += "</tr>";
            rowText_p += rowText;
            rowText_p += "</table>";
            html += rowText_p;
            html += "<br>";

            grandTotalAmount += totalAmount;
            grandTotalValue = grandTotalValue.add(totalValue);
            grandTotalValueDiscount = grandTotalValueDiscount.add(totalDiscount);
            grandTotalCost = grandTotalCost.add(totalCost);
            grandTotalProfit = grandTotalProfit.add(totalProfit);

        }

// Footer
        String rowText_footer = "";
        rowText_footer += "<table width='100%' cellspacing='1' cellpadding='2'>";
        rowText = "<tr><td width='50%'><b>Grand Quantity</b></td><td width='50%'><b>Total " + moneyStr + "</b></td></tr>";
        // The footer header mirrors the detail layout. It has two columns normally and four when
        // isReport adds Cost and Profit.
        rowText_footer = !isReport ? rowText_footer + rowText : rowText_footer + "<tr><td width='25%'><b>Grand Quantity</b></td><td width='25%'><b>Total " + moneyStr + "</b></td><td width='25%'><b>Cost " + moneyStr + "</b></td><td width='25%'><b>Profit " + moneyStr + "</b></td></tr>";
        rowText = "";
        rowText += "<tr>";
        rowText += "<td align='right'>" + JournalDao.formatLong(grandTotalAmount, true) + "</td>";
        rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalValue, true) + "</td>";

        if (isReport) {
            rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalCost, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalProfit, true) + "</td>";
        }

        rowText += "</tr>";
        rowText_footer += rowText;

        boolean ignore_zero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        String current_lang_code = JournalDao.getSetting("number_to_words_language");
        // setScale(2) with no rounding mode throws ArithmeticException if the grand total has
        // nonzero digits past two decimals. Prices must stay within two decimal places for this
        // line to succeed.
        String trxAmountInWords = NumberToWords.toWords(current_lang_code, grandTotalValue.setScale(2), ignore_zero);
        String currencyName = JournalDao.getSetting("currency_name");
        // The amount-in-words row is written only when the converter returns text. The currency
        // name is appended only when that setting is non-empty.
        if (!trxAmountInWords.isEmpty()) {
            rowText = "";
            rowText += "<tr>";
            // The colspan must equal the footer's column count: 2 without cost and profit, 4 with
            // them.
            if (!isReport) {
                rowText += "<td colspan='2'>";
            } else {
                rowText += "<td colspan='4'>";
            }
            rowText += trxAmountInWords;
            if (!currencyName.isEmpty()) {
                rowText += " " + currencyName;
            }
            rowText += "</td>";
            rowText += "</tr>";
            rowText_footer += rowText;
        }

        rowText_footer += "</table>";
        html += rowText_footer;
        html += "<br>";
        html += "<hr>Report Generated by " + JournalDao.appName.toUpperCase() + " on " + JournalDao.currentTimestampText() + " (" + AppVersion.productName + ")<br>";
        html += "</body></html>";

        return html;
    }

    /**
     * Builds the purchase report with the same layout as the sales report, but always in the
     * eight-column form without cost or profit. Each element of oAccount must be an Account. An
     * empty list gives only the header and a zero footer.
     */
    public static String purchaseReportHtml(Component component, Date oDate1, Date oDate2, Date oDate3, List oAccount, String reportTitle) {
        String rowText;
        String html = "";
        String rowText_p = "";
        BigDecimal grandTotalProfit = BigDecimal.ZERO;
        BigDecimal grandTotalCost = BigDecimal.ZERO;
        BigDecimal grandTotalValueDiscount = BigDecimal.ZERO;
        BigDecimal grandTotalValue = BigDecimal.ZERO;
        int grandTotalAmount = 0;
        String moneyStr = JournalDao.currencySymbolSuffix();

        html += "<html><head>";
        html += "<style>";
        html += "table {background-color: black;} td, th {background-color: white;} ";
        html += "</style>";
        html += "</head>";
        html += "<body>";
        html += "<br>";
        html += JournalDao.decodeText("line_break_1");
        html += "<b>" + reportTitle + "</b><br>";
        html += JournalDao.formatDate(oDate1) + " - " + JournalDao.formatDate(oDate2) + "<br>";
        html += "<br>";
        for (NamedItem o_a : (List<NamedItem>) oAccount) {
            NamedItem obj = o_a;
            int no = 1;
            int totalAmount = 0;
            BigDecimal totalProfit = BigDecimal.ZERO;
            BigDecimal totalCost = BigDecimal.ZERO;
            BigDecimal totalDiscount = BigDecimal.ZERO;
            BigDecimal totalValue = BigDecimal.ZERO;

            rowText_p = "";
            rowText_p += "<b>" + obj.getName() + "</b>";
            rowText_p += "<table width='100%' cellspacing='1' cellpadding='2'>";
            rowText_p += "<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='16%'><b>Product</b></td><td width='13%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='20%'><b>Total " + moneyStr + "</b></td></tr>";
            // Uses the same date rule as the sales query: oDate1 inclusive and oDate3 exclusive,
            // while the header shows oDate2. The WHERE tests on category and workflow drop rows
            // the left joins fill with NULL.
            String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id, c.category_id from purchase_order_line a left join purchase_order b on a.order_id=b.id left join product_product c on a.product_id=c.id where c.category_id=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            try (
                    PreparedStatement prep = JournalDao.prepareStatement(sql);) {
                prep.setLong(1, obj.getId());
                prep.setString(2, "");
                prep.setDate(3, oDate1);
                prep.setDate(4, oDate3);

                try (
                        ResultSet res = prep.executeQuery();) {
                    while (res.next()) {
                        long order_id = res.getLong("order_id");
                        // Skipped rows take no row number and add nothing to any total.
                        if (JournalDao.hasPurchaseOrder(order_id)) continue;
                        String settlementDate = JournalDao.formatTimestamp(res.getTimestamp("created_date"));
                        long contact_id = res.getLong("contact_id");
                        String contactName = JournalDao.describeContact(contact_id, true, false);
                        long product_id = res.getLong("product_id");
                        String productName = JournalDao.describeProduct(product_id, false);
                        int itemCount = res.getInt("quantity");
                        BigDecimal itemValue = JournalDao.nullToZero(res.getBigDecimal("price"));
                        String itemValueText = JournalDao.formatMoney(itemValue, true);
                        // The line value is price times quantity with no discount applied. For
                        // example, 4 units at 2.25 give 9.00.
                        BigDecimal valueTotal = itemValue.multiply(BigDecimal.valueOf(itemCount));
                        BigDecimal valueDiscount = JournalDao.nullToZero(res.getBigDecimal("discounts"));
                        JournalDao.formatMoney(valueDiscount, true);
                        String valueTotalText = JournalDao.formatMoney(valueTotal, true);
                        // Cost and profit are summed per account and overall, but this report
                        // prints only quantity and value.
                        BigDecimal costTotal = JournalDao.getProductCost(product_id).multiply(BigDecimal.valueOf(itemCount));
                        JournalDao.formatMoney(costTotal, true);
                        BigDecimal profitTotal = valueTotal.subtract(costTotal);
                        JournalDao.formatMoney(profitTotal, true);
                        totalAmount += itemCount;
                        totalValue = totalValue.add(valueTotal);
                        totalDiscount = totalDiscount.add(valueDiscount);
                        totalCost = totalCost.add(costTotal);
                        totalProfit = totalProfit.add(profitTotal);
                        rowText = "";
                        rowText += "<tr>";
                        rowText += "<td align='right'>" + no + "</td>";
                        rowText += "<td align='right'>" + order_id + "</td>";
                        rowText += "<td>" + settlementDate + "</td>";
                        rowText += "<td>" + contactName + "</td>";
                        rowText += "<td>" + productName + "</td>";
                        rowText += "<td align='right'>" + itemValueText + "</td>";
                        rowText += "<td align='right'>" + itemCount + "</td>";
                        rowText += "<td align='right'>" + valueTotalText + "</td>";
                        rowText += "</tr>";
                        rowText_p += rowText;
                        ++no;
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
            }

            rowText = "";
            rowText += "<tr>";
            // Spans the first six columns so the quantity and value totals sit under the Quantity
            // and Total headers of the eight-column table.
            rowText += "<td align='right' colspan='6'>" + ("Total (" + obj.getName() + ")") + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatLong(totalAmount, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(totalValue, true) + "</td>";
            rowText += "</tr>";
            rowText_p += rowText;
            rowText_p += "</table>";
            html += rowText_p;
            html += "<br>";

            grandTotalAmount += totalAmount;
            grandTotalValue = grandTotalValue.add(totalValue);
            grandTotalValueDiscount = grandTotalValueDiscount.add(totalDiscount);
            grandTotalCost = grandTotalCost.add(totalCost);
            grandTotalProfit = grandTotalProfit.add(totalProfit);

        }

// Footer
        String rowText_footer = "";
        rowText_footer += "<table width='100%' cellspacing='1' cellpadding='2'>";
        rowText = "<tr><td width='50%'><b>Grand Quantity</b></td><td width='50%'><b>Total " + moneyStr + "</b></td></tr>";
        rowText_footer += rowText;
        rowText = "";
        rowText += "<tr>";
        rowText += "<td align='right'>" + JournalDao.formatLong(grandTotalAmount, true) + "</td>";
        rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalValue, true) + "</td>";
        rowText += "</tr>";
        rowText_footer += rowText;

        boolean ignore_zero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        String current_lang_code = JournalDao.getSetting("number_to_words_language");
        // setScale(2) with no rounding mode throws ArithmeticException if the total has nonzero
        // digits past two decimals.
        String trxAmountInWords = NumberToWords.toWords(current_lang_code, grandTotalValue.setScale(2), ignore_zero);
        String currencyName = JournalDao.getSetting("currency_name");
        if (!trxAmountInWords.isEmpty()) {
            rowText = "";
            rowText += "<tr>";
            // Spans both footer columns.
            rowText += "<td colspan='2'>";
            rowText += trxAmountInWords;
            if (!currencyName.isEmpty()) {
                rowText += " " + currencyName;
            }
            rowText += "</td>";
            rowText += "</tr>";
            rowText_footer += rowText;
        }

        rowText_footer += "</table>";
        html += rowText_footer;
        html += "<br>";
        html += "<hr>Report Generated by " + JournalDao.appName.toUpperCase() + " on " + JournalDao.currentTimestampText() + " (" + AppVersion.productName + ")<br>";
        html += "</body></html>";

        return html;
    }

/*
 * Static helpers that build report pages as HTML strings. Each report writes a header, one table
 * row per database record in creation order, and a footer naming the application.
 */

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
        html.append(decodeText("line_break_1"));
        html.append("<b>" + title + "</b>" + "<br>");
        html.append(describeProduct(productID, true) + "<br>");
        html.append(getStockQuantity(productID) + "<br>");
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
                    String category = (String) stockMoveTypes.getOrDefault(categoryID, "");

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
        html.append(decodeText("line_break_1"));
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
        html.append(decodeText("line_break_1"));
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
        html.append(decodeText("line_break_1"));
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

    /**
     * Builds an HTML report of purchase orders, one table per user, then a grand-total table. Each
     * user table ends with a sums row. An empty user list yields only a zero grand-total table.
     */
    public static String buildOrderReport2(Component parent, Date fromDate, Date toDate, Date toDateNext, List users, String title, boolean useTotalAmount) {
        BigDecimal grandTotalAmount = BigDecimal.ZERO;
        BigDecimal grandPaidAmount = BigDecimal.ZERO;
        BigDecimal grandRemainAmount = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder report = new StringBuilder();
        report.append("<html><head>");
        // The black table background shows through the cellspacing='1' gaps between white cells,
        // drawing one-pixel grid lines without borders.
        report.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        report.append("</head>");
        report.append("<body><br>");
        report.append(decodeText("line_break_1"));
        report.append("<b>").append(title).append("</b><br>");
        // The heading shows toDate, but the query's upper bound is toDateNext.
        report.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        report.append("<br>");

        // Every element must be a String, or the loop throws ClassCastException.
        for (String user : (List<String>) users) {
            int row = 1;
            BigDecimal userTotalAmount = BigDecimal.ZERO;
            BigDecimal userPaidAmount = BigDecimal.ZERO;
            BigDecimal userRemainAmount = BigDecimal.ZERO;
            BigDecimal userDiscounts = BigDecimal.ZERO;

            report.append("<b>").append(user).append("</b>");
            report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            report.append("<tr>").append("<td width='4%'>").append("<b>No.</b></td>").append("<td width='9%'>").append("<b>ID</b></td>").append("<td width='14%'>").append("<b>Date</b></td>").append("<td width='17%'>").append("<b>Contact</b></td>").append("<td width='14%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Paid " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Remainder " + currencySuffix + "</b></td>").append("<td width='14%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");

            try {
                // upper() on both sides makes the user match case-insensitive. created_date < ? is
                // an exclusive bound. In SQL a NULL workflow never satisfies <>, so such rows are
                // dropped as well.
                String sql = "select id, created_date, contact_id, total, discounts from purchase_order where upper(system_user)=upper(?) and workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
                try (PreparedStatement pst0 = prepareStatement(sql)) {
                    pst0.setString(1, user);
                    pst0.setString(2, "");
                    pst0.setDate(3, fromDate);
                    pst0.setDate(4, toDateNext);
                    try (ResultSet res0 = pst0.executeQuery(); ) {
                        while (res0.next()) {
                            long orderId = res0.getLong("id");
                            // Skipped rows do not advance row, so the numbering stays consecutive.
                            if (hasPurchaseOrder(orderId)) continue;

                            String createdDate = formatTimestamp(res0.getTimestamp("created_date"));
                            String contact = describeContact(res0.getLong("contact_id"), true, false);
                            BigDecimal totalAmount = nullToZero(res0.getBigDecimal("total"));
                            BigDecimal paidAmount = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
                            // The remainder is taken before discounts may be added to totalAmount.
                            // It therefore always means stored total minus paid. For example,
                            // total 90, paid 50 and discount 10 give remainder 40 and a shown
                            // total of 100.
                            BigDecimal remainAmount = totalAmount.subtract(paidAmount);
                            BigDecimal discounts = nullToZero(res0.getBigDecimal("discounts"));
                            // With useTotalAmount the Total column and its sums include the
                            // discount. The Discount column still lists it separately.
                            if (useTotalAmount) totalAmount = totalAmount.add(discounts);

                            userTotalAmount = userTotalAmount.add(totalAmount);
                            userPaidAmount = userPaidAmount.add(paidAmount);
                            userRemainAmount = userRemainAmount.add(remainAmount);
                            userDiscounts = userDiscounts.add(discounts);
                            report.append("<tr>").append("<td align='right'>").append(row).append("</td>").append("<td align='right'>").append(orderId).append("</td>").append("<td>").append(createdDate).append("</td>").append("<td>").append(contact).append("</td>").append("<td align='right'>").append(formatMoney(totalAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(paidAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(remainAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(discounts, true)).append("</td>").append("</tr>");
                            row++;
                        }
                    }
                }
            } catch (SQLException ex) {
                // After an error the user's table is still closed with sums of the rows read so
                // far. The loop moves on to the next user, and those partial sums reach the grand
                // totals.
                showError(parent, getSqlErrorMessage(ex));
            }

            report.append("<tr>");
            // colspan 4 spans No., ID, Date and Contact, so the sums line up under the four money
            // columns.
            report.append("<td align='right' colspan='4'>").append("Total (" + user + ")").append("</td>");
            report.append("<td align='right'>").append(formatMoney(userTotalAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userPaidAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userRemainAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userDiscounts, true)).append("</td>");
            report.append("</tr>");
            report.append("</table>");
            report.append("<br>");

            grandTotalAmount = grandTotalAmount.add(userTotalAmount);
            grandPaidAmount = grandPaidAmount.add(userPaidAmount);
            grandRemainAmount = grandRemainAmount.add(userRemainAmount);
            grandDiscounts = grandDiscounts.add(userDiscounts);
        }

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        report.append("<tr>").append("<td width='25%'>").append("<b>Grand Total " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Paid " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Remainder " + currencySuffix + "</b></td>").append("<td width='25%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");
        report.append("<tr>");
        report.append("<td align='right'>").append(formatMoney(grandTotalAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandPaidAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandRemainAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        report.append("</tr>");

        boolean ignoreZeroValue = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so it throws ArithmeticException if the grand total
        // has nonzero digits beyond two decimals. For example, 10.5 becomes 10.50, but 10.505
        // throws.
        String moneyToWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotalAmount.setScale(2), ignoreZeroValue);
        String currencyName = getSetting("currency_name");
        // The amount-in-words row is added only when a text comes back. The currency name is
        // appended only if that setting is non-empty.
        if (!moneyToWords.isEmpty()) {
            report.append("<tr>");
            report.append("<td colspan='4'>");
            report.append(moneyToWords);
            if (!currencyName.isEmpty()) report.append(" " + currencyName);
            report.append("</td>");
            report.append("</tr>");
        }

        report.append("</table>");
        report.append("<br>");
        // appName must be set before this runs, or toUpperCase() throws NullPointerException.
        report.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (" + AppVersion.productName + ")").append("<br>");
        report.append("</body></html>");
        return report.toString();
    }

    /**
     * Same layout as buildOrderReport2, but with one row per order line and an extra quantity sum.
     * Totals are computed from price and quantity instead of the order's stored total.
     */
    public static String buildOrderLineReport(Component parent, Date fromDate, Date toDate, Date toDateNext, List users, String title, boolean useTotalAmount) {
        int grandQuantity = 0;
        BigDecimal grandTotalAmount = BigDecimal.ZERO;
        BigDecimal grandDiscounts = BigDecimal.ZERO;
        String currencySuffix = currencySymbolSuffix();

        StringBuilder report = new StringBuilder();
        report.append("<html><head>");
        report.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        report.append("</head>");
        report.append("<body><br>");
        report.append(decodeText("line_break_1"));
        report.append("<b>").append(title).append("</b><br>");
        report.append(formatDate(fromDate) + " - " + formatDate(toDate) + "<br>");
        report.append("<br>");

        for (String user : (List<String>) users) {
            int row = 1;
            int userQuantity = 0;
            BigDecimal userTotalAmount = BigDecimal.ZERO;
            BigDecimal userDiscounts = BigDecimal.ZERO;

            report.append("<b>").append(user).append("</b>");
            report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
            report.append("<tr>").append("<td width='4%'>").append("<b>No.</b></td>").append("<td width='9%'>").append("<b>ID</b></td>").append("<td width='14%'>").append("<b>Date</b></td>").append("<td width='17%'>").append("<b>Contact</b></td>").append("<td width='14%'>").append("<b>Product</b></td>").append("<td width='10%'>").append("<b>Price " + currencySuffix + "</b></td>").append("<td width='7%'>").append("<b>Quantity</b></td>").append("<td width='14%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='11%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");

            try {
                // Lines are selected by the line's own system_user, not the order's. The WHERE
                // tests on b's columns fail when no order matches, so lines without an order are
                // dropped despite the left join.
                String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from purchase_order_line a left join purchase_order b on a.order_id=b.id where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
                try (PreparedStatement pst0 = prepareStatement(sql)) {
                    pst0.setString(1, user);
                    pst0.setString(2, "");
                    pst0.setDate(3, fromDate);
                    pst0.setDate(4, toDateNext);
                    try (ResultSet res0 = pst0.executeQuery(); ) {
                        while (res0.next()) {
                            long orderId = res0.getLong("order_id");
                            // As in buildOrderReport2, the same order check is applied per line.
                            // Every line of a matching order is skipped, and row is not advanced.
                            if (hasPurchaseOrder(orderId)) continue;

                            String createdDate = formatTimestamp(res0.getTimestamp("created_date"));
                            String contact = describeContact(res0.getLong("contact_id"), true, false);
                            String product = describeProduct(res0.getLong("product_id"), false);
                            // getInt returns 0 for SQL NULL, so a missing quantity adds nothing to
                            // the sums.
                            int quantity = res0.getInt("quantity");
                            BigDecimal price = nullToZero(res0.getBigDecimal("price"));
                            // The line total is price times quantity, e.g. 2.50 × 4 = 10.00, and
                            // it keeps the price's scale. A price with more than two nonzero
                            // decimals can make the later setScale(2) throw.
                            BigDecimal totalAmount = price.multiply(BigDecimal.valueOf(quantity));
                            BigDecimal discounts = nullToZero(res0.getBigDecimal("discounts"));
                            if (useTotalAmount) totalAmount = totalAmount.add(discounts);

                            userQuantity = userQuantity + quantity;
                            userTotalAmount = userTotalAmount.add(totalAmount);
                            userDiscounts = userDiscounts.add(discounts);
                            report.append("<tr>").append("<td align='right'>").append(row).append("</td>").append("<td align='right'>").append(orderId).append("</td>").append("<td>").append(createdDate).append("</td>").append("<td>").append(contact).append("</td>").append("<td>").append(product).append("</td>").append("<td align='right'>").append(formatMoney(price, true)).append("</td>").append("<td align='right'>").append(quantity).append("</td>").append("<td align='right'>").append(formatMoney(totalAmount, true)).append("</td>").append("<td align='right'>").append(formatMoney(discounts, true)).append("</td>").append("</tr>");
                            row++;
                        }
                    }
                }
            } catch (SQLException ex) {
                showError(parent, getSqlErrorMessage(ex));
            }

            report.append("<tr>");
            // colspan 6 spans every column up to and including Price, so the quantity, total and
            // discount sums sit under their own columns.
            report.append("<td align='right' colspan='6'>").append("Total (" + user + ")").append("</td>");
            report.append("<td align='right'>").append(formatLong(userQuantity, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userTotalAmount, true)).append("</td>");
            report.append("<td align='right'>").append(formatMoney(userDiscounts, true)).append("</td>");
            report.append("</tr>");
            report.append("</table>");
            report.append("<br>");

            // Quantities are summed as int across all lines and users.
            grandQuantity = grandQuantity + userQuantity;
            grandTotalAmount = grandTotalAmount.add(userTotalAmount);
            grandDiscounts = grandDiscounts.add(userDiscounts);
        }

        report.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        report.append("<tr>").append("<td width='33%'>").append("<b>Grand Quantity</b></td>").append("<td width='34%'>").append("<b>Total " + currencySuffix + "</b></td>").append("<td width='34%'>").append("<b>Discount " + currencySuffix + "</b></td>").append("</tr>");
        report.append("<tr>");
        report.append("<td align='right'>").append(formatLong(grandQuantity, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandTotalAmount, true)).append("</td>");
        report.append("<td align='right'>").append(formatMoney(grandDiscounts, true)).append("</td>");
        report.append("</tr>");

        boolean ignoreZeroValue = getSetting("number_to_words_ignore_zero").equals("1");
        String moneyToWords = NumberToWords.toWords(getSetting("number_to_words_language"), grandTotalAmount.setScale(2), ignoreZeroValue);
        String currencyName = getSetting("currency_name");
        if (!moneyToWords.isEmpty()) {
            report.append("<tr>");
            // colspan 3 stretches the words across all three grand-total columns.
            report.append("<td colspan='3'>");
            report.append(moneyToWords);
            if (!currencyName.isEmpty()) report.append(" " + currencyName);
            report.append("</td>");
            report.append("</tr>");
        }

        report.append("</table>");
        report.append("<br>");
        report.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (" + AppVersion.productName + ")").append("<br>");
        report.append("</body></html>");
        return report.toString();
    }

/*
 * Static helpers that build HTML report pages from database rows. Each report method returns one
 * complete HTML document as a string.
 */

  /**
   * Builds a per-user report of purchase order lines that carry a discount, with one subtotal row
   * per user and grand totals at the end. Rows kept are those with created_date at or after
   * beginDate and strictly before startDate. The heading prints beginDate and endDate.
   */
  public static String purchaseOrderReportHtml(Component component, Date beginDate, Date endDate, Date startDate, List users, String panelName) {
    int totalQuantity = 0;
    BigDecimal totalGrand = BigDecimal.ZERO;
    BigDecimal totalDiscount = BigDecimal.ZERO;
    StringBuilder html = new StringBuilder();
    String currencySymbolSuffix = JournalDao.currencySymbolSuffix();
    html.append("<html><head>");
    html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
    html.append("</head>");
    html.append("<body><br>");
    html.append(JournalDao.decodeText("line_break_1"));
    html.append(new StringBuilder().append("<b>").append(panelName).append("</b><br>").toString());
    html.append(new StringBuilder().append(JournalDao.formatDate(beginDate)).append(" - ").append(JournalDao.formatDate(endDate)).append("<br>").toString());
    html.append("<br>");
    // The list is cast unchecked to strings, so any other element type fails here with a
    // ClassCastException.
    for (String user : (List<String>) users) {
      // Row numbering restarts at 1 for every user.
      int i = 1;
      int userQuantityTotal = 0;
      BigDecimal userGrandTotal = BigDecimal.ZERO;
      BigDecimal userDiscountTotal = BigDecimal.ZERO;

      html.append(new StringBuilder().append("<b>").append(user).append("</b>").toString());
      html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      html.append(new StringBuilder().append("<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='14%'><b>Product</b></td><td width='10%'><b>Price ").append(currencySymbolSuffix).append("</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Total ").append(currencySymbolSuffix).append("</b></td><td width='11%'><b>Discount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());

      // Only lines with discounts above zero are listed. The user match ignores case. Because the
      // where clause tests columns of b, a line with no matching order never appears, even with
      // the left join.
      String sql = new StringBuilder().append("select b.related, a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id").append(" from purchase_order_line a").append(" left join purchase_order b on a.order_id=b.id").append(" where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? and a.discounts > 0").append(" order by b.created_date asc").toString();

      // The inner catch handles failures while executing or reading rows. The outer one handles
      // failures while preparing or binding. Either way the error is shown and the user's subtotal
      // row is still written with whatever had been summed so far.
      try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
        ps.setString(1, user);
        ps.setString(2, "");
        ps.setDate(3, beginDate);
        ps.setDate(4, startDate);
        try (ResultSet rs = ps.executeQuery()) {
          long purchaseOrderId;
          String createdDate;
          String contactName;
          String productName;
          int quantity;
          String formatMoney;
          BigDecimal productPrice;
          String formatMoney2;
          BigDecimal priceTimesQuantity;
          BigDecimal discountAmount;
          String formatMoney4;
          while (rs.next())
            if (!JournalDao.hasPurchaseOrder(purchaseOrderId = rs.getLong("order_id"))) {
              createdDate = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
              contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);
              productName = JournalDao.describeProduct(rs.getLong("product_id"), false);
              quantity = rs.getInt("quantity");
              // A null price or discount counts as zero, so the running totals never meet a null.
              formatMoney = JournalDao.formatMoney(productPrice = JournalDao.nullToZero(rs.getBigDecimal("price")), true);
              // The gross line total is not reduced by the discount. For example, 12.50 × 3 gives
              // 37.50.
              priceTimesQuantity = productPrice.multiply(BigDecimal.valueOf((long) quantity));
              formatMoney2 = JournalDao.formatMoney(discountAmount = JournalDao.nullToZero(rs.getBigDecimal("discounts")), true);
              rs.getLong("related");
              formatMoney4 = JournalDao.formatMoney(priceTimesQuantity, true);
              userQuantityTotal += quantity;
              userGrandTotal = userGrandTotal.add(priceTimesQuantity);
              userDiscountTotal = userDiscountTotal.add(discountAmount);
              html.append("<tr>");
              html.append("<td align='right'>");
              html.append(i);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(purchaseOrderId);
              html.append("</td>");
              html.append("<td>");
              html.append(createdDate);
              html.append("</td>");
              html.append("<td>");
              html.append(contactName);
              html.append("</td>");
              html.append("<td>");
              html.append(productName);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(quantity);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney4);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney2);
              html.append("</td>");
              html.append("</tr>");
              ++i;
            }
        } catch (SQLException ex) {
          JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
        }
      } catch (SQLException ex) {
        JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
      }

      html.append("<tr>");
      // The label spans the first six of the nine columns, so the three sums line up under
      // Quantity, Total and Discount.
      html.append("<td align='right' colspan='6'>");
      html.append(new StringBuilder().append("Total (").append(user).append(")").toString());
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatLong(userQuantityTotal, true));
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userGrandTotal, true));
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userDiscountTotal, true));
      html.append("</td>");
      html.append("</tr>");
      html.append("</table>");
      html.append("<br>");

      // Quantities are summed as int across all users.
      totalQuantity += userQuantityTotal;
      totalGrand = totalGrand.add(userGrandTotal);
      totalDiscount = totalDiscount.add(userDiscountTotal);
    }

    html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
    html.append(new StringBuilder().append("<tr><td width='33%'><b>Grand Quantity</b></td><td width='34%'><b>Total ").append(currencySymbolSuffix).append("</b></td><td width='34%'><b>Discount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());
    html.append("<tr>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatLong(totalQuantity, true));
    html.append("</td>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalGrand, true));
    html.append("</td>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalDiscount, true));
    html.append("</td>");
    html.append("</tr>");
    // The amount spelled out in words is the discount total, not the grand total.
    boolean ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
    // setScale(2) without a rounding mode pads 37.5 to 37.50. A total with more than two non-zero
    // decimals would throw ArithmeticException instead.
    String textualNumber = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), totalDiscount.setScale(2), ignoreZero);
    String currencyName = JournalDao.getSetting("currency_name");
    // The words row is added only when the converter returns text. The currency name follows only
    // when that setting is non-empty.
    if (!textualNumber.isEmpty()) {
      html.append("<tr>");
      html.append("<td colspan='3'>");
      html.append(textualNumber);
      if (!currencyName.isEmpty()) {
        html.append(new StringBuilder().append(" ").append(currencyName).toString());
      }
      html.append("</td>");
      html.append("</tr>");
    }
    html.append("</table>");
    html.append("<br>");
    html.append(new StringBuilder().append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(JournalDao.currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>").toString());
    html.append("</body></html>");
    return html.toString();
  }

  /**
   * Builds a per-account report of purchase invoice payments, with one subtotal row per account
   * and a grand total. Payments are selected by the creation date of their purchase order, not by
   * payment date, in the range beginDate inclusive to startDate exclusive.
   */
  public static String paymentReportHtml(Component component, Date beginDate, Date endDate, Date startDate, List accounts, String panelName, boolean addDetails) {
    BigDecimal totalGrand = BigDecimal.ZERO;
    StringBuilder html = new StringBuilder();
    String currencySymbolSuffix = JournalDao.currencySymbolSuffix();
    html.append("<html><head>");
    html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
    html.append("</head>");
    html.append("<body><br>");
    html.append(JournalDao.decodeText("line_break_1"));
    html.append(new StringBuilder().append("<b>").append(panelName).append("</b><br>").toString());
    html.append(new StringBuilder().append(JournalDao.formatDate(beginDate)).append(" - ").append(JournalDao.formatDate(endDate)).append("<br>").toString());
    // When addDetails is false, rows are still read and summed, but only subtotals and the grand
    // total are printed.
    if (addDetails) {
      html.append("Details<br>");
    }
    html.append("<br>");
    for (NamedItem account : (List<NamedItem>) accounts) {
      int i = 1;
      BigDecimal userGrandTotal = BigDecimal.ZERO;

      // Account's toString is used for both the heading and the subtotal label.
      html.append(new StringBuilder().append("<b>").append(account).append("</b>").toString());
      html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      // The first Date column is the order creation date. The second is the payment date.
      html.append(new StringBuilder().append("<tr><td width='6%'><b>No.</b></td><td width='10%'><b>ID</b></td><td width='13%'><b>Date</b></td><td width='20%'><b>Contact</b></td><td width='10%'><b>Invoice</b></td><td width='12%'><b>Due Date</b></td><td width='13%'><b>Date</b></td><td width='16%'><b>Amount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());

      // Filtering on columns of c drops payments whose invoice or order is missing, despite the
      // left joins.
      String sql = new StringBuilder().append("select a.invoice_id, b.reference as invoice_label, a.amount, b.due_date, b.order_id, c.contact_id, c.created_date, a.created_date as payment_date").append(" from purchase_invoice_payment a").append(" left join purchase_invoice b on a.invoice_id=b.id").append(" left join purchase_order c on b.order_id=c.id").append(" where a.account_id=? and c.workflow<>? and c.created_date >= ? and c.created_date < ?").append(" order by c.created_date asc").toString();

      try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
        ps.setLong(1, account.getId());
        ps.setString(2, "");
        ps.setDate(3, beginDate);
        ps.setDate(4, startDate);
        try (ResultSet rs = ps.executeQuery()) {
          long purchaseOrderId;
          String invoiceLabel;
          long invoiceId;
          String dueDate;
          String createdDate;
          String paymentDate;
          String contactName;
          String formatMoney;
          BigDecimal amount;
          while (rs.next()) {
            invoiceId = rs.getLong("invoice_id");
            // Read before the skip check, so even skipped rows consume these columns.
            invoiceLabel = JournalDao.nullToEmpty(rs.getString("invoice_label"));
            // Payments whose order satisfies hasPurchaseOrder are left out of the rows and the
            // totals.
            if (!JournalDao.hasPurchaseOrder(purchaseOrderId = rs.getLong("order_id"))) {
              dueDate = JournalDao.formatDate(rs.getDate("due_date"));
              createdDate = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
              paymentDate = JournalDao.formatTimestamp(rs.getTimestamp("payment_date"));
              contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);
              // A null amount counts as zero.
              formatMoney = JournalDao.formatMoney(amount = JournalDao.nullToZero(rs.getBigDecimal("amount")), true);
              userGrandTotal = userGrandTotal.add(amount);
              if (addDetails) {
                html.append("<tr>");
                html.append("<td align='right'>");
                html.append(i);
                html.append("</td>");
                html.append("<td align='right'>");
                html.append(purchaseOrderId);
                html.append("</td>");
                html.append("<td>");
                html.append(createdDate);
                html.append("</td>");
                html.append("<td>");
                html.append(contactName);
                html.append("</td>");
                html.append("<td align='right'>");
                // The cell shows the id and the label, for example "12 / INV-7". A missing label
                // leaves "12 / ".
                html.append(invoiceId);
                html.append(" / ");
                html.append(invoiceLabel);
                html.append("</td>");
                html.append("<td>");
                html.append(dueDate);
                html.append("</td>");
                html.append("<td>");
                html.append(paymentDate);
                html.append("</td>");
                html.append("<td align='right'>");
                html.append(formatMoney);
                html.append("</td>");
                html.append("</tr>");
                // Numbering advances only for printed rows, so it stays consecutive within each
                // account.
                ++i;
              }
            }
          }
        } catch (SQLException ex) {
          JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
        }
      } catch (SQLException ex) {
        JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
      }

      html.append("<tr>");
      // The label spans seven of the eight columns, leaving the amount under the Amount header.
      html.append("<td align='right' colspan='7'>");
      html.append(new StringBuilder().append("Total (").append(account).append(")").toString());
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userGrandTotal, true));
      html.append("</td>");
      html.append("</tr>");
      html.append("</table>");
      html.append("<br>");

      totalGrand = totalGrand.add(userGrandTotal);
    }

    html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
    html.append(new StringBuilder().append("<tr><td width='100%'><b>Grand Total ").append(currencySymbolSuffix).append("</b></td></tr>").toString());
    html.append("<tr>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalGrand, true));
    html.append("</td>");
    html.append("</tr>");
    boolean ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
    // Here the words spell the grand total of all payments.
    String textualNumber = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), totalGrand.setScale(2), ignoreZero);
    String currencyName = JournalDao.getSetting("currency_name");
    if (!textualNumber.isEmpty()) {
      html.append("<tr>");
      // No colspan is needed, because this summary table has a single column.
      html.append("<td>");
      html.append(textualNumber);
      if (!currencyName.isEmpty()) {
        html.append(new StringBuilder().append(" ").append(currencyName).toString());
      }
      html.append("</td>");
      html.append("</tr>");
    }
    html.append("</table>");
    html.append("<br>");
    html.append(new StringBuilder().append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(JournalDao.currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>").toString());
    html.append("</body></html>");
    return html.toString();
  }

    /**
     * Builds the printable HTML for one purchase order. A failed query shows an error but does not
     * stop the build, so the document still comes back with whatever was read.
     */
    private static String buildPurchaseOrderHtml(final Component parentComponent, final long orderId) {

        String stringVal = "";
        String string = "";
        String whole = "0";

        // Looked up first because the invoice section below depends on it. Values of 0 or less
        // mean no invoice, and the date is fetched regardless.
        final long invoiceId = findPurchaseInvoiceId(orderId);
        final Date date = findDate(invoiceId, "purchase_invoice", "due_date");
        final String formatDate = formatDate(findDate(orderId, "purchase_order", "created_date"));
        final String describeContact = describeContact(findSystemUserId(findString("purchase_order", "system_user", orderId)), false, true);

        BigDecimal purchaseBalance = BigDecimal.ZERO;
        String sql = "select contact_id, note, total from purchase_order where id=?";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql);) {
            ps.setLong(1, orderId);
            try (
                    ResultSet rs = ps.executeQuery();) {
                // If no row matches, the defaults stay in place: blank supplier, empty note, and a
                // total shown as "0".
                if (rs.next()) {
                    stringVal = describeContact(rs.getLong("contact_id"), false, true);
                    string = rs.getString("note");
                    // purchaseBalance turns a NULL total into zero for the words line. The
                    // displayed total is formatted from the raw column instead.
                    purchaseBalance = JournalDao.nullToZero(rs.getBigDecimal("total"));
                    whole = formatMoney(rs.getBigDecimal("total"), true);
                }
            } catch (SQLException e) {
                // The inner catch covers running and reading the query. The outer catch covers
                // preparing the statement and binding the id.
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }

        // The currency suffix is added to each money column heading.
        final String string4 = JournalDao.currencySymbolSuffix();
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        // The black table background shows through the 1-pixel cellspacing between white cells,
        // which draws the grid lines without CSS borders.
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<br>");
        sb.append(JournalDao.decodeText("line_break_purchase_1"));
        sb.append(JournalDao.getSetting("print_header_purchase_order_1") + "<br>");
        sb.append("<br>");
        sb.append(stringVal + "<br>");
        sb.append("<br>");
        sb.append("Purchase Order: " + generatePurchaseOrderNumber(orderId) + "<br>");
        sb.append("Date: " + formatDate + "<br>");
        sb.append("User: " + describeContact + "<br>");
        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append("<tr><td width='10%'><b>No.</b></td><td width='40%'><b>Product</b></td><td width='12%'><b>Quantity</b></td><td width='18%'><b>Price " + string4 + "</b></td><td><b>Subtotal " + string4 + "</b></td></tr>");
        // Newest lines come first, but numbering always restarts at 1 in display order.
        String sql2 = "select b.name as product, a.quantity, a.price from purchase_order_line a left join product_product b on a.product_id=b.id where a.order_id=? order by a.id desc";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql2);) {
            ps.setLong(1, orderId);
            try (
                    ResultSet rs = ps.executeQuery();) {
                int n = 1;
                while (rs.next()) {
                    sb.append("<tr>");
                    sb.append("<td align='right'>");
                    sb.append(n);
                    sb.append("</td>");
                    sb.append("<td>");
                    sb.append(rs.getString("product"));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatLong(rs.getInt("quantity"), true));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatMoney(rs.getBigDecimal("price"), true));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    // The line subtotal is worked out here rather than read from the database. For
                    // example, price 12.50 and quantity 3 give 37.50.
                    sb.append(formatMoney(rs.getBigDecimal("price").multiply(BigDecimal.valueOf(rs.getInt("quantity"))), true));
                    sb.append("</td>");
                    sb.append("</tr>");
                    ++n;
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        // The note row is added only when a note exists, and it spans all five columns.
        if (!JournalDao.nullToEmpty(string).isEmpty()) {
            sb.append("<tr>");
            sb.append("<td colspan='5'>");
            sb.append(string);
            sb.append("</td>");
            sb.append("</tr>");
        }
        // "Total" spans the first three columns, and the amount spans Price and Subtotal.
        sb.append("<tr>");
        sb.append("<td colspan='3' align='right'>");
        sb.append("<b>Total</b>");
        sb.append("</td>");
        sb.append("<td colspan='2' align='right'>");
        sb.append(whole);
        sb.append("</td>");
        sb.append("</tr>");

        // total spelled out in words, followed by the currency name when one is set
        final boolean b = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        final String setting = JournalDao.getSetting("number_to_words_language");
        // setScale(2) has no rounding mode, so the total must have at most two nonzero decimals:
        // 10.5 becomes 10.50, but 10.125 throws ArithmeticException.
        String stringVal2 = NumberToWords.toWords(setting, purchaseBalance.setScale(2), b);
        final String setting2 = JournalDao.getSetting("currency_name");

        // The whole words row is skipped when the conversion gives an empty string.
        if (!stringVal2.isEmpty()) {
            sb.append("<tr>");
            sb.append("<td colspan='5'>");
            sb.append(stringVal2);
            if (!setting2.isEmpty()) {
                sb.append(" " + setting2);
            }
            sb.append("</td>");
            sb.append("</tr>");
        }
        sb.append("</table>");

        // These are computed even without an invoice, but they are shown only when invoiceId > 0.
        final BigDecimal paid = getPurchaseInvoicePaid(invoiceId);
        final String formatMoney = formatMoney(paid, true);
        final String formatMoney2 = formatMoney(getPurchaseInvoiceBalance(invoiceId), true);
        if (invoiceId > 0L) {
            final String formatDate2 = formatDate(date);
            sb.append("<br><table  width='100%' cellspacing='1' cellpadding='2'><tr><td><b>Invoice</b></td><td><b>Paid</b></td><td><b>Remainder</b></td><td><b>Due Date</b></td></tr>");
            sb.append(String.format("<tr><td align='right'>%s</td><td align='right'>%s</td><td align='right'>%s</td><td>%s</td></tr>", getPurchaseInvoiceReference(invoiceId), formatMoney, formatMoney2, formatDate2));
            sb.append("</table><br>");
            // compareTo is used because it treats 0 and 0.00 as equal; equals would compare scale
            // too. The payment list appears only when something has been paid.
            if (paid.compareTo(BigDecimal.ZERO) > 0) {
                sb.append("Payments:<br>");
                sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
                sb.append("<tr><td width='10%'><b>No.</b></td><td width='25%'><b>Payment</b></td><td width='20%'><b>Note</b></td><td width='20%'><b>Amount " + string4 + "</b></td><td><b>Date/Time</b></td></tr>");
                // Payments are listed oldest first, unlike the order lines above.
                String sql3 = "select b.name as account, a.note, a.amount, a.created_date from purchase_invoice_payment a left join account_account b on a.account_id=b.id where a.invoice_id=? order by a.id";
                try (
                        PreparedStatement ps = JournalDao.prepareStatement(sql3);) {
                    ps.setLong(1, invoiceId);
                    try (
                            ResultSet rs = ps.executeQuery();) {
                        int n = 1;
                        while (rs.next()) {
                            sb.append("<tr>");
                            sb.append("<td align='right'>");
                            sb.append(n);
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(rs.getString("account"));
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(rs.getString("note"));
                            sb.append("</td>");
                            sb.append("<td align='right'>");
                            sb.append(formatMoney(rs.getBigDecimal("amount"), true));
                            sb.append("</td>");
                            sb.append("<td>");
                            sb.append(formatTimestamp(rs.getTimestamp("created_date")));
                            sb.append("</td>");
                            sb.append("</tr>");
                            ++n;
                        }
                    } catch (SQLException e) {
                        showError(parentComponent, getSqlErrorMessage(e));
                    }
                } catch (SQLException e) {
                    showError(parentComponent, getSqlErrorMessage(e));
                }
                sb.append("</table>");
            }
        }
        sb.append("<br>");
        // The footer falls back to the product name when the setting is not configured.
        sb.append(JournalDao.loadConfigValueOrDefault("print_footer_purchase_order_1", AppVersion.productName));
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    public static String getPurchaseOrderHtml(final Component parentComponent, final long n) {
        return buildPurchaseOrderHtml(parentComponent, n);
    }

    /**
     * n is the purchase order id, used only to find the supplier contact. n2 is the delivery order
     * id, used for the date, user, note, number and lines.
     */
    private static String buildDeliveryOrderHtml2(final Component parentComponent, final long n, final long n2) {

        String stringVal = "";
        final String formatDate = formatDate(findDate(n2, "purchase_delivery_order", "created_date"));
        final String describeContact = describeContact(findSystemUserId(findString("purchase_delivery_order", "system_user", n2)), false, true);
        final String string = findString("purchase_delivery_order", "note", n2);
        String sql = "select contact_id from purchase_order where id=?";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql);) {
            ps.setLong(1, n);
            try (
                    ResultSet rs = ps.executeQuery();) {
                if (rs.next()) {
                    stringVal = describeContact(rs.getLong("contact_id"), false, true);
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<br>");
        sb.append(JournalDao.decodeText("line_break_purchase_1"));
        sb.append(JournalDao.getSetting("print_header_purchase_delivery_1") + "<br>");
        sb.append("<br>");
        sb.append(stringVal + "<br>");
        sb.append("<br>");
        // The shipment number uses the configured prefix, or "SH" when none is set.
        sb.append("Incoming Shipment: " + generateNumber(n2, "purchase_delivery_order", JournalDao.loadConfigValueOrDefault("prefix_purchase_delivery", "SH"), "") + "<br>");
        sb.append("Date: " + formatDate + "<br>");
        sb.append("User: " + describeContact + "<br>");
        sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        sb.append("<tr><td width='15%'><b>No.</b></td><td width='60%'><b>Product</b></td><td width='25%'><b>Quantity</b></td></tr>");
        String sql2 = "select *,b.name from purchase_delivery_order_line a left join product_product b on a.product_id=b.id where a.delivery_order_id=? order by a.created_date";
        try (
                PreparedStatement ps = JournalDao.prepareStatement(sql2);) {
            ps.setLong(1, n2);
            try (
                    ResultSet rs = ps.executeQuery();) {
                // Lines are numbered in creation order.
                int n3 = 1;
                while (rs.next()) {
                    sb.append("<tr>");
                    sb.append("<td align='right'>");
                    sb.append(n3);
                    sb.append("</td>");
                    sb.append("<td>");
                    sb.append(rs.getString("name"));
                    sb.append("</td>");
                    sb.append("<td align='right'>");
                    sb.append(formatLong(rs.getInt("quantity"), true));
                    sb.append("</td>");
                    sb.append("</tr>");
                    ++n3;
                }
            } catch (SQLException e) {
                showError(parentComponent, getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            showError(parentComponent, getSqlErrorMessage(e));
        }
        // Unlike the purchase order, the note row is always written, even when the note is empty.
        sb.append("<tr>");
        sb.append("<td colspan='3'>");
        sb.append(string);
        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        sb.append("<br>");
        sb.append(JournalDao.loadConfigValueOrDefault("print_footer_purchase_delivery_1", AppVersion.productName));
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    public static String getDeliveryOrderHtml(final Component parentComponent, final long n, final long n2) {
        return buildDeliveryOrderHtml2(parentComponent, n, n2);
    }

}
