/*
 * Replacement for the Cumulus Java classes' authentication manager: the users and roles of a server
 * (the stand-in's accounts and roles), for a user of the "$UserAdmin" permission.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.server.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationManager {

	private final Server server;

	private AuthenticationManager(Server server) {
		this.server = server;
	}

	/** @throws CumulusException when the connection's user does not administer the users */
	public static AuthenticationManager getAuthenticationManager(Server server) throws CumulusException {
		if (!server.getCumulusSession().getUserContext().hasServerPermission("$UserAdmin")) {
			throw new CumulusException(server.getUserName() + " may not manage the users of " + server.getServerAddress(), 9);
		}
		return new AuthenticationManager(server);
	}

	public CumulusSession getCumulusSession() {
		return server.getCumulusSession();
	}

	public boolean getHasFeature(Feature feature) {
		return server.getCumulusSession().getHasFeature(feature);
	}

	/** @return whether the users are managed in simple mode, where each user has a role of its own */
	public boolean isSimpleMode() throws CumulusException {
		return server.getStandIn().isSimpleUserManagement();
	}

	public String[] getUserNamesAsArray() throws CumulusException {
		List<String> names = new ArrayList<String>();
		for (UserAccount account : server.getStandIn().getUsers()) {
			names.add(account.getName());
		}
		return names.toArray(new String[0]);
	}

	public String[] getRoleNamesAsArray() throws CumulusException {
		List<String> names = new ArrayList<String>();
		for (com.norridex.cumulus.server.Role role : server.getStandIn().getRoles()) {
			names.add(role.getName());
		}
		return names.toArray(new String[0]);
	}

	/** @throws CumulusException when the server has no user of the name */
	public User getUser(String name) throws CumulusException {
		for (UserAccount account : server.getStandIn().getUsers()) {
			if (account.getName().equals(name)) {
				return new User(account);
			}
		}
		throw new CumulusException("The server " + server.getServerAddress() + " has no user " + name, 8);
	}

	/** @throws CumulusException when the server has no role of the name */
	public Role getRole(String name) throws CumulusException {
		for (com.norridex.cumulus.server.Role role : server.getStandIn().getRoles()) {
			if (role.getName().equals(name)) {
				return new Role(server.getStandIn(), role);
			}
		}
		throw new CumulusException("The server " + server.getServerAddress() + " has no role " + name, 8);
	}

	/**
	 * @return the groups of clients that a catalog permission "$OpenCatalog&lt;group&gt;" lets open a catalog:
	 *         the server's web applications
	 */
	public List<String> getOpenCatalogClientGroupNames() throws CumulusException {
		return new ArrayList<String>(server.getBaseWebURLs().keySet());
	}
}
