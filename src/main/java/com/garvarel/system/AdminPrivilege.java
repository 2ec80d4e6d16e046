/*
 * Grants, revokes and checks a database user's admin flag through JDBC. grant and revoke both go
 * through setAdmin, which builds an alter user statement from the user name after spaces become
 * underscores. It refuses names that hold any other non-identifier character. isGranted instead
 * reads the admin column of information_schema.users with a bound, upper-cased name. Every SQL
 * failure is swallowed and reported as false.
 */
package com.garvarel.system;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings("SameParameterValue")
public final class AdminPrivilege implements Privilege {

	/**
	 * Maps each space to an underscore, so "report user" becomes "report_user"; isSafeIdentifier
	 * checks the converted text, so spaces pass the check.
	 */
	private static String toIdentifier(String name) {
		//convert spaces to underscores
		return name.replace(' ', '_');
	}

	// only plain identifier characters may be concatenated into the statement
	private static boolean isSafeIdentifier(String name) {
		for (char ch : toIdentifier(name).toCharArray()) {
			if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '$') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the admin flag of the given database user; returns false if the statement fails.
	 */
	private static boolean setAdmin(Connection connection, String user, String value) {
		boolean success = false;
		// A rejected name returns false without using the connection, the same result as a failed
		// statement.
		if (!isSafeIdentifier(user)) {
			return success;
		}
		// For user "report user" and grant this builds: alter user report_user admin true.
		String sql = "alter user " + toIdentifier(user) + " admin " + toIdentifier(value);
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
			success = true;
		} catch (SQLException ex) {

		}
		return success;
	}

	@Override
	public final boolean grant(Connection connection, String user) {
		return setAdmin(connection, user, "true");
	}

	@Override
	public final boolean revoke(Connection connection, String user) {
		return setAdmin(connection, user, "false");
	}

	@Override
	public final boolean isGranted(Connection connection, String user) {
		boolean granted = false;
		String sql = "select admin from information_schema.users where upper(name)=?";
		// query failures count as not granted
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			// Upper-casing both sides makes the name match ignore case; with no matching row
			// granted stays false.
			statement.setString(1, user.toUpperCase());
			try (ResultSet resultSet = statement.executeQuery()) {
				if (resultSet.next()) {
					granted = resultSet.getBoolean("admin");
				}
			} catch (SQLException ex) {

			}
		} catch (SQLException ex) {

		}
		return granted;
	}

	@Override
	public final String toString() {
		return "admin";
	}
}
