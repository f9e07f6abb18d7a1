/* Replacement for the Cumulus preferences model's list of asset handling sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetHandlingSetList extends ItemManager {

	public static final int KEY = JPack.buildKey("AHST");

	public AssetHandlingSetList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new AssetHandlingSet(pack, this);
	}
}
