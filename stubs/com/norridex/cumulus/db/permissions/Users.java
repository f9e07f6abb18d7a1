/* Replacement for the Cumulus Java classes' list of users that the permission manager found. */
package com.norridex.cumulus.db.permissions;

import java.util.List;

public class Users {

	private final List<User> users;

	Users(List<User> users) {
		this.users = users;
	}

	public int countUsers() {
		return users.size();
	}

	public User getUser(int index) {
		return users.get(index);
	}
}
