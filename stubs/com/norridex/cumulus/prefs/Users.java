/* Replacement for the Cumulus preferences model's list of the users' preferences, found by the users' unique IDs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class Users extends ListPackManager {

	private final ServerRoot serverRoot;

	public Users(JPack coreData, ServerRoot serverRoot) {
		super(coreData, serverRoot);
		this.serverRoot = serverRoot;
	}

	ServerRoot getServerRoot() {
		return serverRoot;
	}

	/** @return the preferences of the user, or null when the server keeps none for the user */
	public User getUserByUID(String uniqueID) {
		if (!isRegistered(uniqueID)) {
			for (int i = 0; i < coreData.countItems(); i++) {
				JPack pack = coreData.getPackageAt(i);
				if (uniqueID.equals(pack.getString(User.KEY_UID))) {
					register(uniqueID, i, new User(pack, this));
				}
			}
		}
		return (User) getBaseManager(uniqueID);
	}

	@Override
	protected String getEntryPathPart(String uniqueID) {
		return "[UID ]:[" + uniqueID + "]";
	}
}
