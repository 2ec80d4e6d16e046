package com.garvarel.system;
import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Static lookup helpers. Each one binds the key values as parameters and puts only table and
 * column names into the SQL text. Every SQLException is swallowed, so callers get the method's
 * fallback value and never see an error.
 */
public class JournalDao {
    private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};

    public static final LinkedHashMap cache = new LinkedHashMap();

    private static String[] tableNames;
    private static String[] cachedNames;

    private static String currentLanguage;
    public static final String[] labels;
    public static final String[] categoryNames;
    public static final Vector rows;
    public static final Color highlightColor;
    private static Connection databaseConnection;
    public static final LinkedHashMap registry;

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
}
