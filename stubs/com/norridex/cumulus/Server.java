/* Replacement for the Cumulus Java classes' connection to a Cumulus server (here the in-process stand-in, see CumulusServerStandIn). */
package com.norridex.cumulus;

import com.norridex.cumulus.exceptions.ServerNotFoundException;
import com.norridex.cumulus.server.CumulusServerStandIn;
import com.norridex.cumulus.server.Role;
import com.norridex.cumulus.server.UserAccount;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Server {

	private final CumulusServerStandIn server;
	private final UserAccount user;
	private final CumulusSession cumulusSession;

	private Server(CumulusServerStandIn server, UserAccount user) {
		this.server = server;
		this.user = user;
		cumulusSession = new CumulusSession(server, user);
		cumulusSession.setServer(this);
	}

	/**
	 * Logs the user in at the server of the name.
	 *
	 * @param readWrite whether the connection may write; the stand-in's connections all may
	 * @throws ServerNotFoundException when no server of the name answers
	 * @throws com.norridex.cumulus.exceptions.LoginFailedException when name or password are wrong
	 */
	public static Server openConnection(boolean readWrite, String serverName, String userName, String password) {
		CumulusServerStandIn server = CumulusServerStandIn.find(serverName);
		if (server == null) {
			throw new ServerNotFoundException("No Cumulus server answers at " + serverName);
		}
		return new Server(server, server.login(userName, password));
	}

	/** @return the stand-in server behind the connection */
	public CumulusServerStandIn getStandIn() {
		return server;
	}

	/** @return the account of the user logged in */
	public UserAccount getUserAccount() {
		return user;
	}

	public CumulusSession getCumulusSession() {
		return cumulusSession;
	}

	public String getServerAddress() {
		return server.getName();
	}

	/** @return the name of the user logged in */
	public String getUserName() {
		return user.getName();
	}

	/** @return the web addresses under which the server's web applications answer, by name */
	public Map<String, String> getBaseWebURLs() {
		return server.getBaseWebURLs();
	}

	/**
	 * @param open whether only the catalogs that the session opened count; the stand-in's sessions open none of their own
	 * @param withSubCatalogs whether catalogs inside other catalogs count; the stand-in has none
	 * @return the IDs of the server's catalogs
	 */
	public Set<Integer> getCatalogIDs(boolean open, boolean withSubCatalogs) {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		for (Catalog catalog : server.getCatalogs()) {
			ids.add(catalog.getID());
		}
		return ids;
	}

	/**
	 * @return the catalog of the ID
	 * @throws CumulusException when the server has no catalog of the ID
	 */
	public Catalog openCatalog(int catalogID) {
		for (Catalog catalog : server.getCatalogs()) {
			if (catalog.getID() == catalogID) {
				return catalog;
			}
		}
		throw new CumulusException("The server " + server.getName() + " has no catalog " + catalogID, 4);
	}

	/** @return a collection of the records of all catalogs in which the user has a role */
	public MultiRecordItemCollection newMultiRecordItemCollection() {
		List<Catalog> catalogs = new ArrayList<Catalog>();
		for (Catalog catalog : server.getCatalogs()) {
			for (Role role : user.getRoles()) {
				if (role.appliesTo(catalog.getName()) && !catalogs.contains(catalog)) {
					catalogs.add(catalog);
				}
			}
		}
		return new MultiRecordItemCollection(this, cumulusSession, catalogs);
	}
}
