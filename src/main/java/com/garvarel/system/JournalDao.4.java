package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * This class helps to select, insert, update and delete some data from the
 * database.
 */
public class JournalDao {

    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
    public static final LinkedHashMap cache = new LinkedHashMap<>();
    private static String[] textValues;
    private static String[] textItems;
    private static String sessionText;
    public static final String[] tableHeaders;
    public static final String[] tableFields;
    public static final Vector itemVector;
    private static final LinkedHashMap localNameMap;
    private static final LinkedHashMap localValueMap;
    private static String[] textEntries;
    private static String[] textLabels;
    public static final LinkedHashMap nameMap;
    public static final LinkedHashMap valueMap;
    public static final Color highlightColor;
    private static String appName;
    private static String dbPassword;
    public static final Vector entryVector;
    public static final LinkedHashMap codeMap;
    public static final LinkedHashMap labelMap;
    public static final List entryList;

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
        // The name is upper-cased before it is looked up in allPrivileges(). An empty name means
        // no database user is linked, and the contact is then not listed.
        final String systemUser = getSystemUser(id).toUpperCase();
        if (!systemUser.isEmpty() && allPrivileges().contains(systemUser)) {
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

}
