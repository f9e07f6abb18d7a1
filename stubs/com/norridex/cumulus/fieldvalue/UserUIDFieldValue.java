/* Replacement for the Cumulus Java classes' value of a user field: the UID of a user ("U:" directory and user ID) or of a role ("R:" role ID). */
package com.norridex.cumulus.fieldvalue;

import com.norridex.cumulus.Server;
import com.norridex.cumulus.db.permissions.PermissionManager;
import com.norridex.cumulus.db.permissions.User;
import com.norridex.cumulus.server.Role;
import com.norridex.cumulus.server.UserAccount;

public class UserUIDFieldValue {

	private final Server server;
	private final String uid;

	/**
	 * @param server the server that knows the user or role
	 */
	public UserUIDFieldValue(Server server, String uid) {
		this.server = server;
		this.uid = uid;
	}

	/** @return the display name of the user or the name of the role; the UID when the server knows neither */
	public String getDisplayString() {
		return getDisplayString(server, uid);
	}

	/**
	 * @return the display name of the user or the name of the role of the UID on the server, or of the Current User of permission
	 *         templates; the UID when the server knows neither
	 */
	public static String getDisplayString(Server server, String uid) {
		User currentUser = new PermissionManager(server).getCurrentUserTemplate();
		if (currentUser.getUniqueID().equals(uid)) {
			return currentUser.getDisplayName();
		}
		for (UserAccount user : server.getStandIn().getUsers()) {
			if (user.getUserUID().equals(uid)) {
				return user.getDisplayName();
			}
		}
		for (Role role : server.getStandIn().getRoles()) {
			if (role.getRoleUID().equals(uid)) {
				return role.getName();
			}
		}
		return uid;
	}
}
