/*
 * Replacement for the Cumulus Java classes' catalog permissions of a role, over a role of the server
 * stand-in. A table permission is the table's name, the separator
 * {4d6f5f20-8ffd-48a0-89f1-cf03e67a5e3a} and the permission.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.server.Role;

import java.util.ArrayList;
import java.util.List;

public class RolePermissions {

	private final Role role;

	RolePermissions(Role role) {
		this.role = role;
	}

	/** @return the permissions in all the role's catalogs */
	public List<String> getPermissions() {
		return new ArrayList<String>(role.getPermissions());
	}

	/** @return the permissions in the one catalog beyond those in all the role's catalogs */
	public List<String> getPermissions(String catalogName) {
		return new ArrayList<String>(role.getCatalogPermissions(catalogName));
	}
}
