/*
 * Names a list of Privilege objects and treats them as a single requirement; toString returns the
 * name.
 */
package com.garvarel.system;

import java.sql.Connection;
import java.util.List;

public final class PrivilegeGroup implements PrivilegeOwner {

	private final String name;
	/**
	 * Stored as passed; isSatisfied casts each element to Privilege.
	 */
	private final List privileges;

	@SuppressWarnings("rawtypes")
	public PrivilegeGroup(String name, List privileges) {
		this.name = name;
		this.privileges = privileges;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final List getPrivileges() {
		return privileges;
	}

	@Override
	public final String toString() {
		return name;
	}

	// satisfied only when every privilege is granted to the user
	@SuppressWarnings("rawtypes")
	@Override
	public final boolean isSatisfied(Connection connection, String user) {
		// i becomes 1 at the first ungranted privilege and the loop stops, so later ones are not
		// queried; an empty list is satisfied.
		int i = 0;
		for (Object object : privileges) {
			Privilege privilege = (Privilege) object;
			if (privilege.isGranted(connection, user)) {
				continue;
			}
			i++;
			break;
		}
		if (i == 0) {
			return true;
		}
		return false;
	}
}
