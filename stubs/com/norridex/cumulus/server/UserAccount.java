/*
 * Part of the Cumulus server stand-in: a user of the server with password and roles. User fields and
 * restriction lists name a user by "U:", the ID of the server's user directory, ":" and the user's
 * unique ID.
 */
package com.norridex.cumulus.server;

import com.norridex.cumulus.GUID;

import java.util.List;

public class UserAccount {

	/** The directory of the server's own users. */
	public static final GUID DIRECTORY_UID = new GUID("{0a1b2c3d-0000-4000-8000-0000000000d1}");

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

	/** @return the UID by which user fields and restriction lists name the user */
	public String getUserUID() {
		return "U:" + DIRECTORY_UID + ":" + uniqueID;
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
