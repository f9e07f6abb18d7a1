/* Replacement for the Cumulus Java classes' session: a user logged in at a server, or a session of the client's modules alone. */
package com.norridex.cumulus;

import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.prefs.Preferences;
import com.norridex.cumulus.server.CumulusServerStandIn;
import com.norridex.cumulus.server.UserAccount;
import com.norridex.cumulus.utils.LanguageManager;

public class CumulusSession {

	private final CumulusServerStandIn server;
	private final UserAccount user;
	private final Preferences preferences;
	private Server connection;

	/** Creates a session without a server, in which only the client's modules are at hand. */
	public CumulusSession() {
		this(null, null);
	}

	public CumulusSession(CumulusServerStandIn server, UserAccount user) {
		this.server = server;
		this.user = user;
		preferences = server != null ? new Preferences(this, server, user.getUniqueID().toString()) : null;
	}

	/** @return the connection to the server that the session was opened by, or null */
	public Server getServer() {
		return connection;
	}

	void setServer(Server connection) {
		this.connection = connection;
	}

	/** @return the preferences at the server, or null for a session without a server */
	public Preferences getPreferences() {
		return preferences;
	}

	public UserContext getUserContext() {
		return new UserContext(this, user);
	}

	/** @return whether the session is connected to a server's database */
	public boolean isRemoteSession() {
		return server != null;
	}

	/** @return the language of the session's user: the client's language (see LanguageManager) */
	public int getLanguageID() {
		return LanguageManager.getInstance().getCumulusLanguageID();
	}

	/** @return whether the server's licence holds the feature */
	public boolean getHasFeature(Feature feature) {
		return server != null && server.hasFeature(feature);
	}
}
