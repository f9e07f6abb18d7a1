/* Part of the Cumulus server stand-in: a user of the server with password and roles. */
package com.norridex.cumulus.server;

import com.norridex.cumulus.GUID;

import java.util.List;

public class UserAccount {

	private final String name;
	private final String password;
	private final GUID uniqueID;
	private final String displayName;
	private final List<Role> roles;

	public UserAccount(String name, String password, GUID uniqueID, String displayName, List<Role> roles) {
		this.name = name;
		this.password = password;
		this.uniqueID = uniqueID;
		this.displayName = displayName;
		this.roles = roles;
	}

	public String getName() {
		return name;
	}

	public GUID getUniqueID() {
		return uniqueID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<Role> getRoles() {
		return roles;
	}

	boolean hasPassword(String given) {
		return password.equals(given);
	}
}
