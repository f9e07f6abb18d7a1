/* Replacement for the Cumulus Java classes' registry of the client's general EJPs and of the preferences that an EJP keeps per user on the server. */
package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class GeneralEJPRegistryImpl {

	private static final GeneralEJPRegistryImpl instance = new GeneralEJPRegistryImpl();

	private final List<GeneralEJP> registeredEJPs = new ArrayList<GeneralEJP>();

	private GeneralEJPRegistryImpl() {
	}

	public static GeneralEJPRegistryImpl getInstance() {
		return instance;
	}

	/** The client registers each general plug-in it loads. */
	public void register(GeneralEJP ejp) {
		registeredEJPs.add(ejp);
	}

	/** @return the general plug-ins the client loaded */
	public Collection<GeneralEJP> getRegisteredEJPs() {
		return new ArrayList<GeneralEJP>(registeredEJPs);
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
