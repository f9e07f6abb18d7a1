/* Replacement for the Cumulus Java classes' role as permissions name it: its UID ("R:<GUID>") and display name. */
package com.norridex.cumulus.db.permissions;

public class Role {

	private final String uniqueID;
	private final String displayName;

	Role(String uniqueID, String displayName) {
		this.uniqueID = uniqueID;
		this.displayName = displayName;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** @return the display name, as lists show the role */
	@Override
	public String toString() {
		return displayName;
	}
}
