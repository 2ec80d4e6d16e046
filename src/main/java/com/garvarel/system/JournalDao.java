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
            .append(Arrays.toString(NumberWords.getLanguages()))
            .append("\n    systemNumberToWords(language, BigDecimal number, ignore)\n  - systemParse: parsing functions\n    systemParse(type, value)\n    - type: 1: integer\n    - type: 2: float\n    - type: 3: decimal (default)\n    - type: 4: decimal\n    - type: 5: date\n    - type: 6: timestamp\n  - systemQuery: database query functions\n    systemQuery(query)\n    systemQuery(query, width, height)\n  - systemRandom: random number generation functions\n    systemRandom(int type, String extra)\n    - type: 1: boolean\n    - type: 2: double\n    - type: 3: integer\n    - type: 4: long\n    systemRandom(double bound)\n    systemRandom(double origin, double bound)\n    systemRandom(int bound)\n    systemRandom(int origin, int bound)\n    systemRandom(long bound)\n    systemRandom(long origin, long bound)\n  - systemType: data type conversion\n    systemType(java.util.Date date, type)\n    - type: 1: java.sql.Date\n    - type: 2: java.sql.Timestamp\n    systemType(java.sql.Date date, type)\n    - type: 1: java.util.Date\n    systemType(java.sql.Timestamp timestamp, type)\n    - type: 1: java.util.Date\n    - type: 2: java.sql.Date\n")
            .toString();
    public static final String[] labels = {"tcp", "web", "pg"};
    public static final String[] categoryNames = {"system_contact_file", "system_contact_extra", "account_voucher", "account_voucher_payment", "appointment", "appointment_2", "sale_order", "purchase_order", "human_resource_data", "medical_record"};
    public static final Vector<ListItem> accountTypes = new Vector<>();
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
    private static String currentUser = null;
    private static String currentPassword = null;
    private static String currentPrivilege = null;
    private static String driverName = null;
    private static String currentSchema = null;
    public static final Vector<ListItem> productTypes = new Vector<>();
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
        productTypes.add(new ListItem(1, "Stockable"));
        productTypes.add(new ListItem(2, "Service"));
        productTypes.add(new ListItem(3, "Kit"));
        // The empty key stands for an order with no state yet.
        orderStates.put("", "");
        orderStates.put("confirm", "Confirmed");
        orderStates.put("paid", "Paid");
        accountTypes.add(new ListItem(1, "Asset"));
        accountTypes.add(new ListItem(2, "Liability"));
        accountTypes.add(new ListItem(3, "Equity"));
        accountTypes.add(new ListItem(4, "Income"));
        accountTypes.add(new ListItem(5, "Expense"));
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
    private static String decodeSetting(String selectedLanguage, boolean isHttps) {
        String result;
        StringBuilder defaultLanguage = new StringBuilder();
        try {
            URL url = new URL(selectedLanguage);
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
                    defaultLanguage.append(line);
                    break;
                }
            }
        } catch (Exception e) {
        }
        result = defaultLanguage.toString();
        result = nullToEmpty(result);
        return result.trim();
    }

    public static String formatText(String value) {
        String url = nullToEmpty(value);
        url = url.trim();
        // The scheme is judged from the trimmed, lowercased text, but the untrimmed value is the
        // one requested.
        boolean isHttps = url.toLowerCase().startsWith("https");
        return decodeSetting(value, isHttps);
    }

    public static BigDecimal parseDecimal(String value) {
        BigDecimal result = null;
        result = BigDecimal.ZERO;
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
    public static String formatQuantity(String value, int index) {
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
    public static String escapeText(String value) {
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
        BigDecimal result = null;
        result = BigDecimal.ZERO;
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
        BigDecimal result = null;
        result = BigDecimal.ZERO;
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

}
