/* Replacement for the Cumulus preferences model's list of asset actions. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionsList extends ItemManager {

	public static final int KEY = JPack.buildKey("AAct");

	public AssetActionsList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new AssetAction(pack, this);
	}
}
