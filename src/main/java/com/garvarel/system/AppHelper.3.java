package com.garvarel.system;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.h2.tools.RunScript;

/**
 * Shared helper methods for the application, including database access, user management and desktop integration.
 */
public class AppHelper 
{
    /**
     * The entries are upper case because the license prefix is upper-cased before it is looked up
     * here.
     */
    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    private static int[] minuteSteps = {0, 15, 30, 45};
    public static final LinkedHashMap sharedCache = new LinkedHashMap<>();
    private static String[] nameTable;
    private static String[] labelTable;
    private static String[] valueTable;
    private static String lastText;
    public static final String[] captions;
    public static final String[] columnNames;
    public static final LinkedHashMap formatMap;
    public static final Color primaryColor;
    public static final Color secondaryColor;
    private static Connection connection;
    private static String appName;
    private static String dbName;
    private static String databaseName;
    private static String dbPassword;
    private static String currentSchema;
    public static final Vector entries;
    private static LinkedHashMap localCache;
    public static final LinkedHashMap primaryMap;
    public static final LinkedHashMap secondaryMap;
    public static final List primaryList;
    public static final List secondaryList;
    public static List createdDatabases;
    private static String cachedText;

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
        if (Files.exists(databasePath)) return 2;
        if (databasePath.getParent() == null || !databasePath.getParent().toFile().isDirectory()) return 3;
        if (!databasePath.getParent().toFile().canWrite()) return 4;
        InputStream sqlStream = JournalDao.class.getResourceAsStream("template.sql");
        if (sqlStream == null) return 5;        
        try
        {
            Connection conn = DriverManager.getConnection("jdbc:h2:" + databasePath.toString(), "admin", "admin");
            RunScript.execute(conn, new BufferedReader(new InputStreamReader(sqlStream)));
            createdDatabases.add(databasePath);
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
        popupWindow.setTitle(AppInfo.productName);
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
        privileges.add(AccessRuleRegistry.defaultGroup);
        List userNames = listDatabaseUsers();
        for (String user: (List<String>) userNames)
            for (Object obj0: privileges)
                for (Object obj1: ((AccessRule) obj0).getPrivileges())
                    if (!((PrivilegeCleaner) obj1).grant(connection, user)) issueCount++;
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
        else if (JournalDao.parseDecimalEn(version).compareTo(AppInfo.versionNumber) < 0) ret = true;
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
        String version = AppInfo.versionString;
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
}
