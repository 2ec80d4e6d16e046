/*
 * Pairs a name with a list of Privilege objects and treats them as one requirement; toString
 * returns the name so it can be shown directly in lists.
 */
package com.garvarel.system;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

public final class PrivilegeSet implements PrivilegeOwner {

	private final String name;
	private final List privileges;

	@SuppressWarnings({"rawtypes", "LeakingThisInConstructor"})
	public PrivilegeSet(String name, List privileges) {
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
		int i = 0;
		// The unchecked iterator casts each element to Privilege, so any other element type throws
		// ClassCastException here; the loop stops at the first ungranted privilege and an empty
		// list counts as satisfied.
		for (@SuppressWarnings("unchecked") Iterator<Privilege> iterator = privileges.iterator(); iterator.hasNext();) {
			Privilege privilege = iterator.next();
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
