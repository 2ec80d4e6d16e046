/*
 * Contract for one database right: grant, revoke and check it for a user over JDBC.
 */
package com.garvarel.system;

import java.sql.Connection;

public interface Privilege {

	public boolean grant(Connection connection, String user);

	public boolean revoke(Connection connection, String user);

	public boolean isGranted(Connection connection, String user);
}
