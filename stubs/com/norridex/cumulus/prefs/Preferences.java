/*
 * Replacement for the Cumulus preferences model's access to the server's preferences tree for a
 * session: each read is a copy of the tree, a write replaces a part of it on the server.
 * A path is made of keys of four characters; "[KEY ]:[value]" picks the entry of a list whose
 * KEY holds the value, e.g. "/USRS/[UID ]:[{...}]/PrSt".
 */
package com.norridex.cumulus.prefs;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.UserSettingsGeneralPack;
import com.norridex.cumulus.server.CumulusServerStandIn;
import com.norridex.cumulus.utils.JPack;

import java.util.function.BiFunction;

public class Preferences {

	/** The module whose preferences hold the client's user settings. */
	public static final String APPLICATION_MODULE_UID = "com.norridex.application.cumulus";

	private final CumulusSession cumulusSession;
	private final CumulusServerStandIn server;
	private final String userUID;
	private String userPath;

	public Preferences(CumulusSession cumulusSession, CumulusServerStandIn server, String userUID) {
		this.cumulusSession = cumulusSession;
		this.server = server;
		this.userUID = userUID;
	}

	/**
	 * @return for "/" the {@link ServerRoot} over a copy of the tree, else a copy of the pack at the
	 *         path, or null when there is none
	 */
	public Object getPreferences(String path) {
		JPack pack = server.getPreferences(path);
		return path.equals("/") ? new ServerRoot(pack, this, userUID) : pack;
	}

	public void setPreferences(String path, JPack pack) {
		server.setPreferences(path, pack);
	}

	public void addPreferencesChangeListener(PreferencesChangeListener listener, String path) {
		server.addPreferencesChangeListener(listener, path);
	}

	/** @return the shared asset handling set of the name, else the user's own, or null */
	public AssetHandlingSet getAssetHandlingSet(String name) {
		return (AssetHandlingSet) getItem(AssetHandlingSetList.KEY, name, AssetHandlingSetList::new);
	}

	/** @return the shared record view set of the name, else the user's own, or null */
	public RecordViewSet getRecordViewSet(String name) {
		return (RecordViewSet) getItem(RecordViewSetList.KEY, name, RecordViewSetList::new);
	}

	/** @return the shared permission template of the name, else the user's own, or null */
	public PermissionTemplate getPermissionTemplate(String name) {
		return (PermissionTemplate) getItem(PermissionTemplatesList.KEY, name, PermissionTemplatesList::new);
	}

	/** @return the shared record query of the name, else the user's own, or null */
	public Query getQuery(String name) {
		return (Query) getItem(RecordQueriesList.KEY, name, RecordQueriesList::new);
	}

	/** Looks the item up in a copy of the shared list of its kind, then in the user's, not in a copy of the whole tree. */
	private Item getItem(int listKey, String name, BiFunction<JPack, BaseManager, ItemManager> list) {
		for (String owner : new String[] { "/" + JPack.keyToString(ServerRoot.KEY_SERVER_SETTINGS), getUserPath() }) {
			JPack pack = server.getPreferences(owner + "/" + JPack.keyToString(listKey));
			Item item = pack != null ? list.apply(pack, null).getItem(name) : null;
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/** @return the general part of the user's settings of the client */
	public UserSettingsGeneralPack getCumulusApplicationGeneralPrefs() {
		Object pack = getPreferences(getUserPath() + "/MoPr/[UID ]:[" + APPLICATION_MODULE_UID + "]/SOpG");
		return new UserSettingsGeneralPack(pack != null ? (JPack) pack : JPack.newRecordPack());
	}

	private String getUserPath() {
		if (userPath == null) {
			userPath = CumulusUtils.createPreferencesPathForUser(cumulusSession).toString();
		}
		return userPath;
	}
}
