/*
 * Stand-in for the Cumulus server: a plain in-process server with users, roles, catalogs and the
 * preferences tree. It holds no licence, so it has no features. The client finds it by name:
 * the name that the setting cumulus.server gives (default "localhost") is the sample server
 * (see SampleServer); any other name is unknown.
 */
package com.norridex.cumulus.server;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.exceptions.LoginFailedException;
import com.norridex.cumulus.prefs.PreferencesChangeListener;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CumulusServerStandIn {

	/** The setting that names the server of this machine. */
	public static final String SERVER_NAME_PROPERTY = "cumulus.server";

	private static final Map<String, CumulusServerStandIn> servers = new HashMap<String, CumulusServerStandIn>();

	private final String name;
	private final Map<String, UserAccount> users = new LinkedHashMap<String, UserAccount>();
	private final Map<String, Role> roles = new LinkedHashMap<String, Role>();
	private final List<Catalog> catalogs = new ArrayList<Catalog>();
	private final Set<Feature> features = EnumSet.noneOf(Feature.class);
	private final Map<String, String> baseWebURLs = new LinkedHashMap<String, String>();
	private final List<Registration> listeners = new ArrayList<Registration>();
	private JPack preferences;

	CumulusServerStandIn(String name, JPack preferences) {
		this.name = name;
		this.preferences = preferences;
	}

	/** @return the server of the name, or null when no server of that name answers */
	public static synchronized CumulusServerStandIn find(String name) {
		CumulusServerStandIn server = servers.get(name);
		if (server == null && name.equals(System.getProperty(SERVER_NAME_PROPERTY, "localhost"))) {
			server = SampleServer.create(name);
			servers.put(name, server);
		}
		return server;
	}

	public String getName() {
		return name;
	}

	void addUser(UserAccount user) {
		users.put(user.getName(), user);
	}

	void addRole(Role role) {
		roles.put(role.getName(), role);
	}

	public List<UserAccount> getUsers() {
		return new ArrayList<UserAccount>(users.values());
	}

	public List<Role> getRoles() {
		return new ArrayList<Role>(roles.values());
	}

	/** @return whether the users are managed in simple mode: each role belongs to one user, who has no other */
	public boolean isSimpleUserManagement() {
		Map<Role, Integer> holders = new HashMap<Role, Integer>();
		for (UserAccount user : users.values()) {
			if (user.getRoles().size() != 1) {
				return false;
			}
			holders.merge(user.getRoles().get(0), 1, Integer::sum);
		}
		for (Role role : roles.values()) {
			if (holders.getOrDefault(role, 0) != 1) {
				return false;
			}
		}
		return true;
	}

	void addCatalog(Catalog catalog) {
		catalogs.add(catalog);
	}

	void addBaseWebURL(String name, String url) {
		baseWebURLs.put(name, url);
	}

	public UserAccount login(String userName, String password) {
		UserAccount user = users.get(userName);
		if (user == null || !user.hasPassword(password)) {
			throw new LoginFailedException("Login of " + userName + " at " + name + " failed");
		}
		return user;
	}

	public List<Catalog> getCatalogs() {
		return new ArrayList<Catalog>(catalogs);
	}

	public boolean hasFeature(Feature feature) {
		return features.contains(feature);
	}

	public Map<String, String> getBaseWebURLs() {
		return new LinkedHashMap<String, String>(baseWebURLs);
	}

	// ---------------------------------------------------------------- preferences tree

	/** @return a copy of the pack at the path, or null when there is none */
	public synchronized JPack getPreferences(String path) {
		JPack pack = resolve(preferences, path, false);
		return pack != null ? new JPack(pack.getData()) : null;
	}

	/** Replaces the pack at the path and tells the listeners whose part of the tree changed. */
	public void setPreferences(String path, JPack pack) {
		List<Registration> changed = new ArrayList<Registration>();
		synchronized (this) {
			List<byte[]> before = new ArrayList<byte[]>();
			for (Registration registration : listeners) {
				before.add(dataAt(registration.path));
			}
			JPack copy = new JPack(pack.getData());
			if (path.equals("/")) {
				preferences = copy;
			} else {
				int cut = path.lastIndexOf('/');
				JPack parent = resolve(preferences, path.substring(0, cut), true);
				String last = path.substring(cut + 1);
				if (last.startsWith("[")) {
					JPack entry = resolve(parent, last, true);
					int index = indexOf(parent, entry);
					parent.putPackageAt(index, copy);
				} else {
					parent.putPackage(JPack.buildKey(last), copy);
				}
			}
			for (int i = 0; i < listeners.size(); i++) {
				if (!Arrays.equals(before.get(i), dataAt(listeners.get(i).path))) {
					changed.add(listeners.get(i));
				}
			}
		}
		for (Registration registration : changed) {
			registration.listener.preferencesChanged(path, registration.path);
		}
	}

	public synchronized void addPreferencesChangeListener(PreferencesChangeListener listener, String path) {
		listeners.add(new Registration(listener, path));
	}

	private static class Registration {
		final PreferencesChangeListener listener;
		final String path;

		Registration(PreferencesChangeListener listener, String path) {
			this.listener = listener;
			this.path = path;
		}
	}

	private byte[] dataAt(String path) {
		JPack pack = resolve(preferences, path, false);
		return pack != null ? pack.getData() : null;
	}

	private static int indexOf(JPack list, JPack entry) {
		for (int i = 0; i < list.countItems(); i++) {
			if (list.getPackageAt(i) == entry) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param create whether missing packs on the path are made: a list pack where the next part picks
	 *        a list entry, else a record pack
	 */
	private static JPack resolve(JPack root, String path, boolean create) {
		JPack current = root;
		String[] parts = path.split("/");
		for (int i = 0; i < parts.length && current != null; i++) {
			String part = parts[i];
			if (part.isEmpty()) {
				continue;
			}
			if (part.startsWith("[")) {
				int key = JPack.buildKey(part.substring(1, 5));
				String value = part.substring(part.indexOf(":[") + 2, part.length() - 1);
				JPack found = null;
				for (int j = 0; j < current.countItems() && found == null; j++) {
					JPack entry = current.getPackageAt(j);
					if (entry.hasItem(key) && value.equals(entry.getString(key))) {
						found = entry;
					}
				}
				if (found == null && create) {
					found = JPack.newRecordPack();
					found.putString(key, value);
					current.putPackageAt(found);
				}
				current = found;
			} else {
				int key = JPack.buildKey(part);
				if (!current.hasItem(key) && create) {
					boolean list = i + 1 < parts.length && parts[i + 1].startsWith("[");
					current.putPackage(key, list ? JPack.newListPack() : JPack.newRecordPack());
				}
				current = current.hasItem(key) ? current.getPackage(key) : null;
			}
		}
		return current;
	}
}
