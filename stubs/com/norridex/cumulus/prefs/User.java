/* Replacement for the Cumulus preferences model's user: the sets and settings that belong to one user. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class User extends SetOwner {

	public static final int KEY_UID = JPack.buildKey("UID ");
	public static final int KEY_NAME = JPack.buildKey("Name");

	private final Users users;

	public User(JPack coreData, Users users) {
		super(coreData, users);
		this.users = users;
	}

	@Override
	protected SetOwner getOtherOwner() {
		return users.getServerRoot().getServerSettings();
	}

	public String getName() {
		return getOption(KEY_NAME, "");
	}

	public String getUniqueID() {
		return getOption(KEY_UID, "");
	}

	/** @return the preferences that the client's modules keep for the user */
	public ModulePreferencesList getUserModulePreferencesList() {
		return getBaseManager(ModulePreferencesList.KEY, FallbackProvider::getListPackFallback, pack -> new ModulePreferencesList(pack, this));
	}
}
