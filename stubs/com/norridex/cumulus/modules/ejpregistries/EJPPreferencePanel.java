/* Replacement for the Cumulus Java classes' panel of preferences that a general plug-in (EJP) shows in the user settings. */
package com.norridex.cumulus.modules.ejpregistries;

import com.norridex.cumulus.Pack;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface EJPPreferencePanel {

	/** @return the icon of the panel in the list of the user settings, or null for the default one */
	Icon getIcon();

	/** @return the name of the panel in the list of the user settings */
	String getName();

	/** @return the panel over the plug-in's preferences, which it changes in place; null for none */
	JPanel getPanel(Pack preferences);

	/** Writes the panel's pending changes into the pack it was given. */
	void savePreferences();
}
