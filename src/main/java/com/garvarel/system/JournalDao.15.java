package com.garvarel.system;
import java.awt.Color;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Static data-access helpers for journal_journal and journal_income_payment. Every posting method
 * switches auto-commit off first, so all of its statements belong to one transaction that either
 * reaches commitTransaction or is rolled back in a catch.
 */
public class JournalDao {

   public static final LinkedHashMap cache = new LinkedHashMap();
   private static String[] cachedNames;
   private static String[] appointmentFields;
   private static String[] appointmentNames;
   private static String[] editionNames;
   public static final String[] labels;
   public static final String[] categoryNames;
   public static final Vector rows;
   public static final LinkedHashMap accountNames;
   public static final LinkedHashMap categoryNames2;
   public static final Color highlightColor;


    /**
     * Posts one income receipt as a group of rows with account_type 1023. Up to two debit rows go
     * to toAccountId1 and toAccountId2, and one credit row for the sum of both amounts goes to
     * fromAccountId. The new group is then linked to each group id in ids, and those groups are
     * marked done.
     */
    public static Account postIncomePayments(long toAccountId1, BigDecimal fromAmount1, long toAccountId2, BigDecimal fromAmount2, long fromAccountId, String memo, long incomeId, List ids) {
        // Stays empty unless a SQLException is caught; each catch overwrites it, so only the last
        // message is returned.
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
         return new Account(journalGroupId, error);
      }

      /**
       * Mirror of postIncomePayments: up to two credit rows go to toAccountId1 and toAccountId2,
       * and one debit row for their sum goes to accountId. When journalId is positive, the earlier
       * group journalId is tagged with this group, the groups it settled are reopened, and its
       * links are removed.
       */
      public static Account postPaymentPair(long toAccountId1, BigDecimal fromAmount1, long toAccountId2, BigDecimal fromAmount2, long accountId, String memo, long identityId, long journalId) {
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
         return new Account(journalGroupId, error);
      }

      /**
       * Shared path for the single-row type codes: journalId goes in the position before the 0L,
       * and the count argument is fixed at 1.
       */
      private static Account postTypedEntry(int accountType, long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(accountType, accountId, amount, description, identityId, postDate, journalId, 0L, 1);
      }

      /**
       * account_type 5.
       */
      public static Account postEntry(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(5, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * account_type 90.
       */
      public static Account postEntry90(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(90, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * account_type 99.
       */
      public static Account postEntry99(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(99, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * account_type 1.
       */
      public static Account postEntry1(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return postTypedEntry(1, accountId, amount, description, identityId, postDate, journalId);
      }

      /**
       * Unlike postTypedEntry, journalId goes in the position after the 0L; postEntry1012 and
       * postEntry1021 use the same order.
       */
      public static Account postEntry1011(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1011, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      public static Account postEntry1012(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1012, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      public static Account postEntry1021(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId) {
         return insertTypedJournalEntries(1021, accountId, amount, description, identityId, postDate, 0L, journalId, 1);
      }

      /**
       * Same argument order as the 10xx variants with type 1022. It is the only entry point that
       * lets the caller choose the count instead of 1.
       */
      public static Account postEntryWithCount(long accountId, BigDecimal amount, String description, long identityId, long postDate, long journalId, int entryCount) {
         return insertTypedJournalEntries(1022, accountId, amount, description, identityId, postDate, 0L, journalId, entryCount);
      }
}
