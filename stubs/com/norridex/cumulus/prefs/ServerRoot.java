/*
 * Replacement for the Cumulus preferences model's root: a copy of the server's preferences tree
 * ("/") with the server settings and the users; save() writes the copy back to the server.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class ServerRoot extends BaseManager {

	public static final int KEY_SERVER_SETTINGS = JPack.buildKey("SSET");
	public static final int KEY_USERS = JPack.buildKey("USRS");

	private final Preferences preferences;
	private final String currentActiveUserUID;

	public ServerRoot(JPack coreData, Preferences preferences, String currentActiveUserUID) {
		super(coreData, null);
		this.preferences = preferences;
		this.currentActiveUserUID = currentActiveUserUID;
	}

	public ServerSettings getServerSettings() {
		return getBaseManager(KEY_SERVER_SETTINGS, JPack::newRecordPack, pack -> new ServerSettings(pack, this));
	}

	public Users getUsers() {
		return getBaseManager(KEY_USERS, FallbackProvider::getListPackFallback, pack -> new Users(pack, this));
	}

	/** @return the unique ID of the user of the session */
	public String getCurrentActiveUserUID() {
		return currentActiveUserUID;
	}

	/** Writes the tree, with all changes made to it, back to the server. */
	public void save() {
		preferences.setPreferences("/", getPack());
	}

	/** Writes one part of the tree back to the server (see PackWrapper.saveInTree). */
	@Override
	protected void savePack(String path, JPack pack) {
		preferences.setPreferences(path.isEmpty() ? "/" : path, pack);
	}
}
