/* Replacement for the Cumulus preferences model's listener of changes below a path of the preferences tree. */
package com.norridex.cumulus.prefs;

public interface PreferencesChangeListener {

	/**
	 * @param changedPath the path that was written
	 * @param listenerPath the path the listener was added for
	 */
	void preferencesChanged(String changedPath, String listenerPath);
}
