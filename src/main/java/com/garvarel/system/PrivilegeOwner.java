/*
 * A named list of privileges that can report whether a user on a connection satisfies them.
 */
package com.garvarel.system;

import java.sql.Connection;
import java.util.List;

public interface PrivilegeOwner {

	@SuppressWarnings("rawtypes")
	public List getPrivileges();

	public String getName();

	public boolean isSatisfied(Connection connection, String user);

	@Override
	public String toString();

}
