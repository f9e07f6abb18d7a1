/* Replacement for the Cumulus Java classes' permission manager: the users and roles of a server (the stand-in's) that permissions and restrictions can name. */
package com.norridex.cumulus.db.permissions;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.server.UserAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PermissionManager {

	private final Server server;

	public PermissionManager(Server server) {
		this.server = server;
	}

	/** @return the users whose name or display name contains the query, ignoring case */
	public Users getUsers(String query) throws CumulusException {
		String wanted = query.toLowerCase(Locale.ROOT);
		List<User> users = new ArrayList<User>();
		for (UserAccount account : server.getStandIn().getUsers()) {
			if (account.getName().toLowerCase(Locale.ROOT).contains(wanted) || account.getDisplayName().toLowerCase(Locale.ROOT).contains(wanted)) {
				users.add(new User(account.getUserUID(), account.getDisplayName()));
			}
		}
		return new Users(users);
	}

	public Roles getRoles() throws CumulusException {
		List<Role> roles = new ArrayList<Role>();
		for (com.norridex.cumulus.server.Role role : server.getStandIn().getRoles()) {
			roles.add(new Role(role.getRoleUID(), role.getName()));
		}
		return new Roles(roles);
	}

	/** @return the user that stands in a permission template for whoever makes the item */
	public User getCurrentUserTemplate() {
		return new User("U:$CurrentUser", "Current User");
	}

	/** @return whether the users are managed in advanced mode, where roles are shared by users */
	public boolean isAdvancedMode() {
		return !server.getStandIn().isSimpleUserManagement();
	}
}
