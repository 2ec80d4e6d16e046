package com.garvarel.system;

import java.awt.Component;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Static data-access helpers for the journal tables, plus the registration prompts. Table and
 * column names are put straight into the SQL text, with spaces turned into underscores, and only
 * the looked-up values are bound as parameters. Every query swallows its SQLException and returns
 * a default, so an empty result and a failed query look the same to callers.
 */
public class JournalDao {

    private static String[] LICENSE_TYPES = {
        "DEVELOPMENT", "FREE", "EVENT", "SPECIAL"
    };
    private static int[] MINUTE_OFFSETS = {
        0, 15, 30, 45
    };

    /**
     * A LinkedHashMap keeps entries in insertion order, so iterating the cache returns entries in
     * the order they were added.
     */
    public static final LinkedHashMap cache = new LinkedHashMap<>();

    private static String[] table_names;
    private static String[] cached_names;
    private static String current_language;
    public static final String[] ex_labels;
    public static final String[] category_names;
    public static final Vector ex_table;
    private static String[] footer_names;
    public static final LinkedHashMap footer_names2;
    private static String licensing2;
    public static final Vector footer_names3;
    public static final LinkedHashMap value_map;
    public static final List additional_list;

    /*
 * Method: promptRegistration
 * Asks for a registration key and stores it when it decodes to a license;
 * shows the unregistered notice when no license is set afterwards.
 */
    public static void promptRegistration(final Component component) {
        String str = JournalDao.nullToEmpty(licensing2);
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
                        licensing2 = str2;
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
        if (JournalDao.nullToEmpty(licensing2).isEmpty()) {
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
                // On any failure licensing2 is left as it was, so a license set earlier stays in
                // effect even though false is returned.
                licensing2 = decrypt;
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
    private static Vector<Account> listIdValuePairs(final String table_name,
                                                    final String col_name,
                                                    final String where_col,
                                                    final String program_list) {
        final Vector<Account> v = new Vector<Account>();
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
                            v.add(new Account(l, empty));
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

}
