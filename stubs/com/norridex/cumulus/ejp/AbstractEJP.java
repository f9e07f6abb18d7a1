/* Stand-in for the Cumulus client (com.norridex.cumulus.ejp): the base of an embedded Java plug-in (EJP) that the client loads and calls. */
package com.norridex.cumulus.ejp;

public abstract class AbstractEJP {

	private EJPContext context;

	/** Called once by the client after loading the plug-in; the plug-in sets up its menu items and listeners here. */
	public void initialize(EJPContext context) {
		this.context = context;
	}

	/** @return the plug-in's unique ID */
	public abstract String getID();

	/** @return the plug-in's name as the user sees it */
	public abstract String getName();

	/**
	 * Runs a command that a script sent to the plug-in.
	 *
	 * @param command the command, as text
	 * @return the plug-in's answer, or null
	 */
	public abstract String executeScriptingCommand(String command);
}
