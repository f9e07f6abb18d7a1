/* Replacement for the Cumulus Java classes' user of the user management, over a user account of the server stand-in. */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.server.UserAccount;

import java.util.LinkedHashSet;
import java.util.Set;

public class User {

	private final UserAccount account;

	User(UserAccount account) {
		this.account = account;
	}

	public String getName() {
		return account.getName();
	}

	public RoleNames getRoleNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (com.norridex.cumulus.server.Role role : account.getRoles()) {
			names.add(role.getName());
		}
		return new RoleNames(names);
	}

	/** The names of the user's roles. */
	public static class RoleNames {
		private final Set<String> names;

		RoleNames(Set<String> names) {
			this.names = names;
		}

		public Set<String> getNames() {
			return names;
		}
	}
}
