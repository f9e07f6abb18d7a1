/* Replacement for the Cumulus Java classes' general plug-in (EJP) of the client, which may bring a panel of preferences. */
package com.norridex.cumulus.modules.ejpregistries.general;

import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;

public interface GeneralEJP {

	/** @return the plug-in's unique ID, under which the user's preferences keep its settings */
	String getID();

	/** @return the plug-in's panel of preferences, or null */
	EJPPreferencePanel getPreferencePanel();
}
