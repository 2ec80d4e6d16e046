package com.garvarel.system;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

public class JournalDao {               
    
    public static final LinkedHashMap cache = new LinkedHashMap();
    private static String cachedNames[], appointmentFields[], appointmentNames[], editionNames[];
    
    /**
     * Writes one journal group: a debit row for accountId, a credit row for fourthAccountId and,
     * when fifthAccountId is positive, a second credit row. It never changes auto-commit and never
     * commits or rolls back, so each statement follows the connection's current mode. The group id
     * is -1 only when the first insert fails. A later failure still returns the id along with the
     * SQL error text, so callers must check the message and not just the id.
     */
    private static Account insertJournalEntries(long accountId, BigDecimal total1, String description, long thirdAccountId1, long fourthAccountId, long fifthAccountId, BigDecimal total2, BigDecimal total3, long fourthAccountAmount, long fifthAccountAmount){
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
        return new Account(groupId, errorMessage);
    }
    
    /**
     * Same debit and credit pair as insertJournalEntries, but inside a transaction and with a
     * caller-supplied account type and done value. The credit row reuses total1, so both sides
     * carry the same amount.
     */
    private static Account insertTypedJournalEntries(int accountType, long accountId, BigDecimal total1, String description, long thirdAccountId1, long fourthAccountId, long fourthAccountAmount, long fifthAccountAmount, int entryType){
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
        return new Account(groupId, errorMessage);
    }
    
            
    
    /**
     * inserts transfer accounting and returns groupId
     * @return errorMessage + groupId
     */
    public static Account insertJournalTransfer(long fromAccount, BigDecimal fromAmount, long toAccount, BigDecimal toAmount, long addsOn, long fiscalYearId, long dated){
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
                            }catch (SQLException ex){ rollbackTransaction(); errorMessage = getSqlErrorMessage(ex);}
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
        return new Account(groupId, errorMessage);
    }

}
