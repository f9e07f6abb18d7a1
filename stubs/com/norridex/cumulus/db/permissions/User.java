/* Replacement for the Cumulus Java classes' user as permissions name it: its UID ("U:<directory>:<user>") and display name. */
package com.norridex.cumulus.db.permissions;

public class User {

	private final String uniqueID;
	private final String displayName;

	User(String uniqueID, String displayName) {
		this.uniqueID = uniqueID;
		this.displayName = displayName;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** @return the display name, as lists show the user */
	@Override
	public String toString() {
		return displayName;
	}
}
