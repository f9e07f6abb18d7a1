/* Replacement for the Cumulus preferences model's entry of a module in an asset handling set: the module's ID and name, and whether the set uses it. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetHandlingSetModuleEntry extends BaseManager {

	static final int KEY_UID = JPack.buildKey("UID ");
	static final int KEY_NAME = JPack.buildKey("Name");
	private static final int KEY_ACTIVE = JPack.buildKey("Actv");

	public AssetHandlingSetModuleEntry(JPack coreData) {
		super(coreData, null);
	}

	public String getUID() {
		return getOption(KEY_UID, "");
	}

	public String getName() {
		return getOption(KEY_NAME, "");
	}

	public boolean isActive() {
		return getOption(KEY_ACTIVE, false);
	}

	public void setActive(boolean active) {
		setOption(KEY_ACTIVE, active);
	}
}
