/* Replacement for the Cumulus Java classes' registry of the client's EJPs: here the preferences that an EJP keeps per user on the server. */
package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.utils.JPack;

public final class GeneralEJPRegistryImpl {

	private static final GeneralEJPRegistryImpl instance = new GeneralEJPRegistryImpl();

	private GeneralEJPRegistryImpl() {
	}

	public static GeneralEJPRegistryImpl getInstance() {
		return instance;
	}

	/** @return a copy of the preferences that the module keeps for the session's user, an empty pack when there are none */
	public JPack getPreferencesAsJPack(CumulusSession cumulusSession, String moduleUID) {
		Object pack = cumulusSession.getPreferences().getPreferences(getPath(cumulusSession, moduleUID));
		return pack != null ? (JPack) pack : JPack.newRecordPack();
	}

	public void setPreferences(CumulusSession cumulusSession, String moduleUID, JPack preferences) {
		cumulusSession.getPreferences().setPreferences(getPath(cumulusSession, moduleUID), preferences);
	}

	private static String getPath(CumulusSession cumulusSession, String moduleUID) {
		return CumulusUtils.createPreferencesPathForUser(cumulusSession).append("/MoPr/[UID ]:[").append(moduleUID).append("]/Pref").toString();
	}
}
