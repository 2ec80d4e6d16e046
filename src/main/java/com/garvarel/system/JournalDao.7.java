package com.garvarel.system;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Static query helpers. Table and column names go through spacesToUnderscores and are spliced into
 * the SQL text; only key and value arguments are bound as parameters.
 */
public class JournalDao {
	
	private static String[] licenseTypes = {"DEVELOPMENT", "FREE", "EVENT", "SPECIAL"};
	public static final LinkedHashMap cache = new LinkedHashMap<>();
	private static String[] cachedKeys;
	private static String[] cachedNames;
	public static final String[] labels;
	public static final Vector rows;
	
	public static final LinkedHashMap accountNames;
	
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
		return findString(pId, pTable, pField, "id", -1L);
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
		try {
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
		} catch(SQLException x) {
			;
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
		try {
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
		} catch(SQLException x) {
			;
		}
		return r;
	}
}
