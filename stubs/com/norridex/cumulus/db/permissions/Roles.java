/* Replacement for the Cumulus Java classes' list of the roles of a server. */
package com.norridex.cumulus.db.permissions;

import java.util.List;

public class Roles {

	private final List<Role> roles;

	Roles(List<Role> roles) {
		this.roles = roles;
	}

	public int countRoles() {
		return roles.size();
	}

	public Role getRole(int index) {
		return roles.get(index);
	}
}
