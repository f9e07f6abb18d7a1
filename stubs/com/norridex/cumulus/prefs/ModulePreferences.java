/*
 * Replacement for the Cumulus preferences model's preferences of one module for a user: the
 * general, search and display settings, each a pack of the module's own. Whoever asks for a pack
 * passes a listener, which is told to write its changes before the pack is saved.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class ModulePreferences extends BaseManager {

	static final int KEY_UID = JPack.buildKey("UID ");
	static final int KEY_TYPE = JPack.buildKey("Type");
	private static final int KEY_GENERAL = JPack.buildKey("SOpG");
	private static final int KEY_SEARCH = JPack.buildKey("SSea");
	private static final int KEY_DISPLAY = JPack.buildKey("SDis");

	public ModulePreferences(JPack coreData, ModulePreferencesList list) {
		super(coreData, list);
	}

	public JPack getGeneralPrefs(PackListener listener) {
		return getPrefs(KEY_GENERAL, listener);
	}

	public JPack getSearchPrefs(PackListener listener) {
		return getPrefs(KEY_SEARCH, listener);
	}

	public JPack getDisplayPrefs(PackListener listener) {
		return getPrefs(KEY_DISPLAY, listener);
	}

	/** Replaces the general settings, whose listener is told before they are saved. */
	public void setGeneralPrefs(PackListener listener, JPack prefs) {
		setOption(KEY_GENERAL, prefs);
		addPackListener(listener);
	}

	private JPack getPrefs(int key, PackListener listener) {
		addPackListener(listener);
		return getRecordPackOption(key);
	}
}
