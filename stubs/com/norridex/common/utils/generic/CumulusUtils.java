/* Stand-in for the maker's Swing library (com.norridex.common.utils): helpers on Cumulus objects. */
package com.norridex.common.utils.generic;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.prefs.ServerRoot;

public final class CumulusUtils {

	private CumulusUtils() {
	}

	/** @return the path of the preferences of the session's user in the server's preferences tree */
	public static StringBuilder createPreferencesPathForUser(CumulusSession cumulusSession) {
		ServerRoot root = (ServerRoot) cumulusSession.getPreferences().getPreferences("/");
		return new StringBuilder("/USRS/[UID ]:[").append(root.getCurrentActiveUserUID()).append(']');
	}
}
