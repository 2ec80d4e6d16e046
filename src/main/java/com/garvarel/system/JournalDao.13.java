package com.garvarel.system;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class JournalDao {

  private static String[] editionNames = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
  public static final LinkedHashMap entryMap = new LinkedHashMap<>();
  private static String[] labels;
  private static String[] captions;
  private static String[] titles;
  public static final String[] columnNames;
  public static final String[] columnKeys;
  public static final Vector itemVector;
  public static final LinkedHashMap nameMap;
  public static final LinkedHashMap valueMap;
  private static String cachedText;
  private static String cachedKey;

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
     * Same test as hasIncomeJournals, for account type 4.
     */
    public static boolean hasType4Journals(long thisId) {
      if (countRowsMatching(thisId, "journal_journal", "reference_id", "reference_id", "account_type", 4) > 0) return true;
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
      return selectLongByKeyAndInt(thisId, "journal_journal", "reference_id", "id", "account_type", 5);
    }

    public static long getFirstJournalIdOfType1023(long thisId) {
      return selectLongByKeyAndInt(thisId, "journal_journal", "reference_id", "id", "account_type", 1023);
    }

    public static long getFirstJournalIdOfType99(long thisId) {
      return selectLongByKeyAndInt(thisId, "journal_journal", "reference_id", "id", "account_type", 99);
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

}
