/*
 * Grants, revokes and checks one privilege type on one database object for a user. grant and
 * revoke pass the command word to applyPrivilege. It runs an unparameterised statement only when
 * the command is grant or revoke and all three names pass isSafeIdentifier after spaces become
 * underscores. isGranted counts matching rows in information_schema.table_privileges with bound,
 * upper-cased values. SQL errors are swallowed and reported as false.
 */
package com.garvarel.system;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class TablePrivilege implements Privilege {

	private final String objectName;

	@SuppressWarnings("SameParameterValue")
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

	// privilege type granted on the object
	private final String privilegeType;

	public TablePrivilege(String objectName, String privilegeType) {
		this.objectName = objectName;
		this.privilegeType = privilegeType;
	}

	private boolean applyPrivilege(Connection connection, String user, String command) {
		boolean success = false;
		// Stays empty for any other command word, which makes applyPrivilege return false without
		// touching the connection.
		String preposition = "";
		if (command.equals("grant")) {
			preposition = " to ";
		} else if (command.equals("revoke")) {
			preposition = " from ";
		}
		if (!preposition.isEmpty() && isSafeIdentifier(privilegeType) && isSafeIdentifier(objectName) && isSafeIdentifier(user)) {
			// With objectName "order line", privilegeType "select" and user "clerk", grant builds:
			// grant select on order_line to clerk.
			String sql = toIdentifier(command) + " " + toIdentifier(privilegeType) + " on " + toIdentifier(objectName) + preposition + toIdentifier(user);
			try (Statement statement = connection.createStatement()) {
				statement.executeUpdate(sql);
				success = true;
			} catch (SQLException ex) {

			}
		}
		return success;
	}

	@Override
	public final boolean grant(Connection connection, String user) {
		return applyPrivilege(connection, user, "grant");
	}

	@Override
	public final boolean revoke(Connection connection, String user) {
		return applyPrivilege(connection, user, "revoke");
	}

	@Override
	public final boolean isGranted(Connection connection, String user) {
		boolean granted = false;
		String sql = "select count(privilege_type) as count from information_schema.table_privileges where upper(table_name)=? and upper(privilege_type)=? and upper(grantee)=?";
		// query failures count as not granted
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			// Upper-casing both sides makes each match ignore case; no row or a count of zero
			// leaves granted false.
			statement.setString(1, objectName.toUpperCase());
			statement.setString(2, privilegeType.toUpperCase());
			statement.setString(3, user.toUpperCase());
			try (ResultSet resultSet = statement.executeQuery()) {
				if (resultSet.next() && resultSet.getInt("count") > 0) {
					granted = true;
				}
			} catch (SQLException ex) {

			}
		} catch (SQLException ex) {

		}
		return granted;
	}

	@Override
	public final String toString() {
		// For example objectName "invoice" and type "select" give "invoice select".
		return objectName + " " + privilegeType;
	}
}
